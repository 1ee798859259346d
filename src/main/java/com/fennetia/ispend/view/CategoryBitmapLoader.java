/*
 * Supplies category images to the shared bitmap loader: a grayscale placeholder while an image
 * loads, a PNG per category id read from storage, and a stock cancel icon when no image can be
 * produced. The constructor renders both fallback bitmaps once, so loading() and every failed
 * lookup return the same instances instead of drawing them again.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennetia.android.utils.Utils;
import com.fennetia.android.view.BitmapLoader;
import com.fennetia.ispend.R;

import java.io.File;

public class CategoryBitmapLoader extends BitmapLoader {
    /**
     * Grayscale copy of the categories drawable, returned while a real image is being fetched.
     */
    private Bitmap  bitmap_loading;
    /**
     * Stock close/cancel icon shown for non-string sources, absent files and load errors.
     */
    private Bitmap  bitmap_missing;

    public CategoryBitmapLoader(Activity activity) {
        super(activity);

        Resources   res     = activity.getResources();
        Drawable    dTemp   = res.getDrawable(R.drawable.system_categories);
        // Drawables that are not opaque need an alpha channel, so they get ARGB_8888; fully opaque
        // ones use the smaller RGB_565.
        Bitmap      bTemp   = Bitmap.createBitmap(dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight(), (dTemp.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888 : Config.RGB_565);
        // Without bounds the drawable would draw into an empty rectangle and leave the bitmap
        // blank.
        dTemp.setBounds(0, 0, dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight());
        dTemp.draw(new Canvas(bTemp));
        this.bitmap_loading = Bitmap.createBitmap(bTemp.getWidth(), bTemp.getHeight(), bTemp.getConfig());
        ColorMatrix cmMatrix    = new ColorMatrix();
        // Saturation 0 maps every pixel to its luminance, which turns the icon gray.
        cmMatrix.setSaturation(0);
        ColorMatrixColorFilter  filter  = new ColorMatrixColorFilter(cmMatrix);
        Paint                   paint   = new Paint();
        paint.setColorFilter(filter);
        new Canvas(bitmap_loading).drawBitmap(bTemp, 0.0f, 0.0f, paint);
        // Only the desaturated copy is kept, so the intermediate bitmap is freed at once.
        bTemp.recycle();

        dTemp               = res.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        this.bitmap_missing = Bitmap.createBitmap(dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight(), (dTemp.getOpacity() != PixelFormat.OPAQUE) ? Config.ARGB_8888 : Config.RGB_565);
        dTemp.setBounds(0, 0, dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight());
        dTemp.draw(new Canvas(bitmap_missing));
    }

    @Override
    public Bitmap loading() {
        return (bitmap_loading);
    }

    /**
     * Resolves a category id to <id>.png. When external storage is mounted, the iSpend/category
     * folder on it replaces the app's private category folder, with no fallback to the private
     * one. For example, source "12" with storage mounted reads iSpend/category/12.png. The file is
     * decoded at the view's layout width and height. Any other outcome, including an exception,
     * yields bitmap_missing.
     */
    @Override
    public Bitmap bitmap(ImageView view, Object source) {
        if (source instanceof String)
            try {
                File    dCategory   = getActivity().getFileStreamPath("category");
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    dCategory   = new File(new File(Environment.getExternalStorageDirectory(), "iSpend"), "category");
                File    fImage      = new File(dCategory, String.valueOf(source) + ".png");
                if (fImage.exists() && fImage.isFile()) {
                    ViewGroup.LayoutParams  lpParams    = view.getLayoutParams();
                    return (Utils.decode(fImage, Integer.valueOf(lpParams.width), Integer.valueOf(lpParams.height)));
                }
            } catch (Exception e) {
                Log.e("iSpend", e.getMessage(), e);
            }
        return (bitmap_missing);
    }
}
