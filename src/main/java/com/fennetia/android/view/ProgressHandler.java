/*
 * Runs the dialog's queued work on the handler's looper thread, chosen by message code: 0 sets the
 * title, 1 redraws progress, 2 shows, 3 dismisses; other codes are ignored.
 */
package com.fennetia.android.view;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {

	final PercentProgressDialog dialog;

	ProgressHandler(final PercentProgressDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void handleMessage(final Message msg) {
		super.handleMessage(msg);
		double pprog;
		switch (msg.what) {
		case 0: // set the title
			if (msg.obj instanceof CharSequence) {
				dialog.setTitleNow((CharSequence) msg.obj);
			} else if (msg.obj instanceof Integer) {
				dialog.setTitleNow((Integer) msg.obj);
			}
			break;
		case 1: // update the progress views
			pprog = dialog.getTotal() != 0 ? dialog.getDone() / dialog.getTotal() : 1.0;
			// Bar and percent are redrawn only when the whole percent changes, e.g. 0.331 and
			// 0.339 both give 33; the message is redrawn every time.
			if (dialog.progressBar.getProgress() != (int) (pprog * 100.0)) {
				dialog.progressBar.setProgress((int) (pprog * 100.0));
				dialog.percentText.setText(PercentProgressDialog.percentFormat.format(pprog));
			}
			dialog.messageText.setText(dialog.formatMessage(dialog.getTotal(), dialog.getDone()));
			break;
		case 2: // show
			dialog.setCancelled(false);
			dialog.showNow();
			break;
		case 3: // dismiss
			dialog.dismissNow();
			break;
		default:
			break;
		}
	}
}
