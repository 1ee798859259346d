package com.fennetia.android.view;

import java.util.TimerTask;

/**
 * Implementation of a <code>TimerTask</code> 
 * for auto-flipping help contents.<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class AutoFlipTask extends TimerTask {
	final HelpView helpView;

	AutoFlipTask(HelpView view) {
		this.helpView = view;
	}

	public final void run() {
		this.helpView.handler.sendEmptyMessage(0);
	}
}
