/*
 * Image loader that turns ThemePack2 items into thumbnails bounded by an optional width and
 * height; any other data gives a null bitmap.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

final class ThemeImageLoader extends ImageLoader {
    public ThemeImageLoader(Context context, Integer width, Integer height) {
        super(context);
        this.width = width;
        this.height = height;
    }

    @Override
    public final Bitmap decodeBitmap(Object data) {
        Bitmap bitmap = null;
        if ((data instanceof ThemePack2)) {
            try {
                bitmap = ((ThemePack2)data).loadBitmap(width, height);
            } catch (Exception e) {
                Log.e("AndroidLib", e.getMessage(), e);
                // A failed load is logged and shown as the loader's error bitmap instead.
                bitmap = getErrorBitmap();
            }
        }
        return bitmap;
    }

    private Integer width;
    private Integer height;
}
