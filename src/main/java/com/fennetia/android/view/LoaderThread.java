package com.fennetia.android.view;

import android.graphics.Bitmap;
import android.util.Log;

import java.lang.ref.SoftReference;

/**
 * Background thread serving bitmap load requests<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class LoaderThread extends Thread {
	final ImageLoader loader;

	/**
	 * Constructor
	 * 
	 *
	 */
	public LoaderThread(ImageLoader loader) {
		this.loader = loader;
		setPriority(NORM_PRIORITY - 1);
	}

	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * <b>For internal use only</b>
	 * 
	 *
	 */
	public final void run() {
		Object request = null;
		Bitmap bitmap = null;

		while (true) {
			try {
				synchronized (this.loader.pendingRequests) {
					if (this.loader.pendingRequests.isEmpty()) {
						try {
							this.loader.pendingRequests.wait();
						} catch (InterruptedException e) {
							// The owning activity is destroyed and the queue is served.
							return;
						}
					}
					request = this.loader.pendingRequests.pop();
				}

				bitmap = this.loader.decodeBitmap(request);

				synchronized (this.loader.bitmapCache) {
					this.loader.bitmapCache.put(request, (bitmap != null 
														? new SoftReference(bitmap) : null));
					this.loader.bitmapCache.notifyAll();
				}
			} catch (Exception e) {
				Log.e("AndroidLib", e.getMessage(), e);
			}
		}
	}
}
