/*
 * Bitmap drawable that swallows any exception thrown while drawing, such as from a recycled
 * bitmap, so the frame simply lacks this image.
 */
package com.fennetia.android.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

final class SafeBitmapDrawable extends BitmapDrawable {
    @Override
    public final void draw(Canvas canvas) {
        try {
            super.draw(canvas);
        } catch (Exception e) {
            // Drawing failures are ignored
        }
    }

    SafeBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }
}
