/*
 * Applies a loaded bitmap to an image view only if, under a lock on the owner's imageViews map,
 * the view is still registered with the tag the load began with.
 */
package com.fennetia.android.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ImageViewUpdater implements Runnable {
    public ImageViewUpdater(ImageLoader owner, ImageView imageView, Object tag,
            Bitmap bitmap) {
        this.owner = owner;
        this.imageView = imageView;
        this.tag = tag;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        synchronized (owner.imageViews) {
            // Tags match when both are null or equal; a view rebound to other data meanwhile keeps
            // its newer image.
            if (owner.imageViews.containsKey(imageView))
                if (tag == null && owner.imageViews.get(imageView) == null
                        || tag != null && tag.equals(owner.imageViews.get(imageView)))
                    imageView.setImageBitmap(bitmap);
        }
    }

    private ImageView imageView;
    private Object tag;
    private Bitmap bitmap;
    final ImageLoader owner;
}
