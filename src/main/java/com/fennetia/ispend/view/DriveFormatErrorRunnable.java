/*
 * Shows a toast saying the data format can't be recognised, posted from the Drive item menu when a
 * restore is asked for a file that isn't .ispend or .csv.
 */
package com.fennetia.ispend.view;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class DriveFormatErrorRunnable implements Runnable {
	final DriveItemActionListener parent;

	DriveFormatErrorRunnable(final DriveItemActionListener initParent) {
		super();

		this.parent = initParent;
	}

	@Override
	public final void run() {
		// A duration of 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.parent.activity,
				R.string.message_can_not_recognize_data_format, 1).show();
	}
}
