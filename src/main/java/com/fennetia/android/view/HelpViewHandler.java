package com.fennetia.android.view;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for handling messages 
 * used by the timer-based automatic flipping of Help contents.<br>
 * <br><br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class HelpViewHandler extends Handler {
	final HelpView helpView;

	HelpViewHandler(HelpView view) {
		this.helpView = view;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				if (this.helpView.getChildCount() > 1) {
					this.helpView.showNext();
				}
				break;

			default:
				break;
		}
		super.handleMessage(msg);
	}
}
