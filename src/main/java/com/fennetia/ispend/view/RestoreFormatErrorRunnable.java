/*
 * Shows a toast on the UI thread saying the data format can't be recognised, when a downloaded
 * restore file isn't .ispend or .csv.
 */
package com.fennetia.ispend.view;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class RestoreFormatErrorRunnable implements Runnable {
	final RestoreCallback parent;

	RestoreFormatErrorRunnable(final RestoreCallback initParent) {
		super();

		this.parent = initParent;
	}

	@Override
	public final void run() {
		// The activity is reached through RestoreCallback, then RestoreConfirmListener, then
		// DriveItemActionListener.
		Toast.makeText(this.parent.parent.owner.activity,
				R.string.message_can_not_recognize_data_format, 1).show();
	}
}
