/*
 * Holds the splash for about one second at most, checking every 100 ms whether the activity was
 * skipped; startMain runs in every case, even after an interruption.
 */
package com.fennetia.ispend.view;

final class SplashThread extends Thread {

	final SplashActivity activity;

	SplashThread(SplashActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			long count = 0;
			while (!this.activity.skipped && (count < 1000l)) {
				Thread.sleep(100l);
				count += 100l;
			}
		} catch (InterruptedException e) {
		} finally {
			this.activity.startMain();
		}
	}

}
