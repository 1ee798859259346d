package com.fennetia.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.ImageView;

import com.fennetia.android.DrawableResourceIds;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Stack;

/**
 * This class is handy asynchronous image resource loader.
 * 
 */
public abstract class ImageLoader {

	// region Members

	/** Context used to access resources. */
	Context context;

	/**
	 * Cache of soft references to loaded bitmaps, keyed by bitmap source.
	 */
	HashMap bitmapCache;

	Handler handler;

	private Bitmap loadingBitmap;

	private Bitmap errorBitmap;

	/**
	 * The photo loader thread.
	 */
	private LoaderThread loaderThread;

	/**
	 * The image views.
	 */
	HashMap imageViews;

	/**
	 * Photo loading requests.
	 */
	Stack pendingRequests;

	// endregion Members

	/**
	 * Constructs an ImageLoader.
	 * 
	 * @param context
	 *            current activity context
	 */
	public ImageLoader(Context context) {

		// Maps each bitmap source to a SoftReference, so cached bitmaps can be reclaimed under
		// memory pressure and then reloaded.
		bitmapCache = new HashMap();

		imageViews = new HashMap();
		pendingRequests = new Stack();

		this.context = context;
	}

	/**
	 * Return current activity context.
	 * 
	 * @return context.
	 */
	public final Context getContext() {
		return context;
	}

	/**
	 * Expose bitmap build system.
	 * 
	 * @param bitmapHandler
	 *            bitmap identifation.
	 */
	public abstract Bitmap decodeBitmap(Object bitmapHandler);

	/**
	 * Display a photo in the specified image view.
	 * 
	 * @param imageView
	 *            a view to display an image.
	 * @param bitmapHandler
	 *            a bitmap source.
	 */
	public final synchronized void displayImage(ImageView imageView,
			Object bitmapHandler) {
		// A null view is ignored; nothing is queued.
		if (imageView == null) {
			return;
		}

		Bitmap bitmap = null;
		boolean loaded = false;

		// The latest source requested for a view replaces any earlier one.
		synchronized (imageViews) {

			imageViews.put(imageView, bitmapHandler);
		}

		synchronized (bitmapCache) {

			if (bitmapCache.containsKey(bitmapHandler)) {

				SoftReference reference = (SoftReference) bitmapCache
						.get(bitmapHandler);

				// A source mapped to null counts as loaded, so nothing is queued and the view is
				// given a null bitmap.
				if (reference == null) {
					loaded = true;
				}

				if (reference != null) {
					// A cleared reference yields null, which sends the source back through
					// loading.
					bitmap = (Bitmap) reference.get();
				}
			}
		}

		// If not in cache let's load bitmap by source handler.
		if (!loaded && (bitmap == null)) {
			synchronized (pendingRequests) {
	
				// Remove any existing requests for the same source.
				int i = 0;
				// Drops earlier requests for the same source, null included, so each source
				// appears in the stack at most once.
				while (i < pendingRequests.size()) {
					if (((bitmapHandler == null) && (pendingRequests.get(i) == null))
							|| ((bitmapHandler != null) && bitmapHandler
									.equals(pendingRequests.get(i)))) {
						pendingRequests.remove(i);
						continue;
					}
					i++;
				}
	
				// The stack is LIFO, so the most recent request is served first.
				pendingRequests.push(bitmapHandler);
				// Wakes any thread waiting on pendingRequests.
				pendingRequests.notifyAll();
			}
	
			// The loader thread is created once, on the first cache miss.
			if (loaderThread == null) {
				loaderThread = new LoaderThread(this);
				loaderThread.start();
				// The thread ends once the owning activity is destroyed.
				if (context instanceof Activity) {
					((Activity) context).getApplication().registerActivityLifecycleCallbacks(new DestroyWatcher((Activity) context, loaderThread));
				}
			}
	
			// Grayscale placeholder shown while the bitmap is loading.
			if (loadingBitmap == null) {
				Drawable loadingPlaceholder = context.getResources() .getDrawable(DrawableResourceIds.loadingPlaceholder);
				
				// Keeps alpha with ARGB_8888 for non-opaque drawables; otherwise RGB_565 uses 2
				// bytes per pixel instead of 4. The drawable needs a positive intrinsic size,
				// because createBitmap throws on -1 or 0.
				Bitmap colorBitmap = Bitmap.createBitmap(
						loadingPlaceholder.getIntrinsicWidth(),
						loadingPlaceholder.getIntrinsicHeight(),
						loadingPlaceholder.getOpacity() != PixelFormat.OPAQUE
						? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

				loadingPlaceholder.setBounds(0, 0, loadingPlaceholder.getIntrinsicWidth(),
						loadingPlaceholder.getIntrinsicHeight());
				loadingPlaceholder.draw(new Canvas(colorBitmap));

				loadingBitmap = Bitmap .createBitmap(
						colorBitmap.getWidth(), colorBitmap.getHeight(),
						colorBitmap.getConfig()
				);

				ColorMatrix colorMatrix = new ColorMatrix();
				// Saturation 0 renders the placeholder in grayscale.
				colorMatrix.setSaturation(0f);
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

				Paint paint = new Paint();
				paint.setColorFilter(filter);
				
				Canvas canvas = new Canvas(loadingBitmap);
				canvas.drawBitmap(colorBitmap, 0, 0, paint);

				// The colour copy is no longer needed once the gray copy is drawn.
				colorBitmap.recycle();
			}
	
			// The placeholder is built once and shared by every view that is waiting.
			imageView.setImageBitmap(loadingBitmap);
			
			// Otherwise create a new task.
			BitmapLoadThread photoToLoad = new BitmapLoadThread(this, imageView,
					bitmapHandler);
	
			photoToLoad.start();
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}
	
	/**
	 * Clears image cache.
	 */
	public final void clearCache() {
		// Only cached bitmaps are dropped; pending requests and view mappings are kept.
		synchronized (bitmapCache) {
			bitmapCache.clear();
		}
	}
	
	/**
	 * Retrieves bitmap that substitutes bitmap that cannot be displayed.
	 * 
	 * @return bitmap which displays error icon.
	 */
	public final Bitmap getErrorBitmap() {
		// Built lazily once and then reused, as a grayscale copy of the platform cancel icon.
		if (errorBitmap == null) {
			Drawable errorPlaceholder = context.getResources() .getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			
			Bitmap colorBitmap = Bitmap.createBitmap(
					errorPlaceholder.getIntrinsicWidth(),
					errorPlaceholder.getIntrinsicHeight(),
					errorPlaceholder.getOpacity() != PixelFormat.OPAQUE
					? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

			errorPlaceholder.setBounds(0, 0, errorPlaceholder.getIntrinsicWidth(),
					errorPlaceholder.getIntrinsicHeight());
			errorPlaceholder.draw(new Canvas(colorBitmap));

			errorBitmap = Bitmap .createBitmap(
					colorBitmap.getWidth(), colorBitmap.getHeight(),
					colorBitmap.getConfig()
			);

			ColorMatrix colorMatrix = new ColorMatrix();
			colorMatrix.setSaturation(0f);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

			Paint paint = new Paint();
			paint.setColorFilter(filter);
			
			Canvas canvas = new Canvas(errorBitmap);
			canvas.drawBitmap(colorBitmap, 0, 0, paint);

			colorBitmap.recycle();
		}
		
		return errorBitmap;
	}
}
