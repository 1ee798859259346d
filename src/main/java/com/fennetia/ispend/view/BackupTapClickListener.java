/*
 * Hidden trigger for a full backup: it counts quick taps on a view and, on the tenth, shows a
 * confirm dialog that cannot be cancelled and is wired to the confirm and cancel listeners.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.view.View;

import com.fennetia.ispend.R;

final class BackupTapClickListener implements View.OnClickListener {

	final MainActivity activity;
	/**
	 * Taps in the current quick run. It drops to 0 once the dialog shows, so another dialog needs
	 * ten more quick taps.
	 */
	int tapCount;
	long lastTapTime;

	BackupTapClickListener(MainActivity activity) {
		this.activity = activity;

		this.tapCount = 0;
		this.lastTapTime = 0;
	}

	public final void onClick(View v) {
		// ten taps, each within two seconds of the last, ask for a full backup
		long currentTapTime = System.currentTimeMillis();
		if (currentTapTime - this.lastTapTime < 2000) {
			this.tapCount++;
			if (this.tapCount >= 10) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.activity);
				builder.setTitle(R.string.title_full_backup_are_you_sure);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setPositiveButton(R.string.option_backup,
						new BackupConfirmClickListener(this));
				builder.setNegativeButton(R.string.option_cancel,
						new BackupCancelClickListener(this));
				builder.setCancelable(false);
				builder.show();

				this.tapCount = 0;
			}
		} else {
			// A gap of two seconds or more starts a new run at 1. The very first tap always does
			// this, because lastTapTime starts at 0.
			this.tapCount = 1;
		}

		this.lastTapTime = currentTapTime;
	}
}
