package com.fennetia.android.view;

import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Waits until the owner's bitmap cache holds an entry for key, then posts an ImageViewUpdater to
 * the main thread and ends.
 */
final class BitmapLoadThread extends Thread {

	private Object key;

	private ImageView imageView;

	final ImageLoader owner;

	public BitmapLoadThread(final ImageLoader owner, final ImageView imageView, final Object key) {
		super();
		this.owner = owner;
		this.imageView = imageView;
		this.key = key;
		// One step below normal priority, so image loading yields to threads at normal priority.
		setPriority(Thread.NORM_PRIORITY - 1);
	}

	@Override
	public final void run() {
		while (true) {
			try {
				boolean found;
				Bitmap bitmap;
				// Any entry for the key ends the wait; with a null or cleared SoftReference the
				// updater gets a null bitmap.
				do {
					synchronized (owner.bitmapCache) {
						if (owner.bitmapCache.containsKey(key)) {
							SoftReference<Bitmap> ref = (SoftReference<Bitmap>) owner.bitmapCache.get(key);
							bitmap = ref == null ? null : ref.get();
							found = true;
						} else {
							try {
								// Relies on a notify on the cache after an entry is added.
								// Interrupts are ignored and the wait goes on.
								owner.bitmapCache.wait();
							} catch (InterruptedException e) {
								// keep waiting
							}
							bitmap = null;
							found = false;
						}
					}
				} while (!found); // the image has not come yet
				// Created lazily on the main looper so the updater can touch the ImageView.
				if (owner.handler == null) {
					owner.handler = new Handler(owner.context.getMainLooper());
				}
				owner.handler.post(new ImageViewUpdater(owner, imageView, key, bitmap));
				return;
			} catch (final Exception e) {
				Log.e("AndroidLib", e.getMessage(), e);
			}
		}
	}

}
