/*
 * Supplies images to a BitmapLoader: a grayscale placeholder while loading, a per-item PNG found
 * by name, and a fallback icon when no file can be used. Both placeholder bitmaps are rendered
 * once in the constructor from drawables and reused on every call. bitmap looks in iSpend/spend on
 * external storage when it is mounted, otherwise in the app's private "spend" path, and decodes
 * the file using the target ImageView's layout width and height.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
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

public class SpendBitmapLoader extends BitmapLoader {

    private Bitmap bitmap_loading;
    private Bitmap bitmap_missing;

    public SpendBitmapLoader(Activity activity) {
        super(activity);

        Resources res = activity.getResources();
        Drawable dTemp;
        Canvas cTemp;
        Bitmap bTemp;

        dTemp = res.getDrawable(R.drawable.main_history);
        // An alpha-capable config is used only for non-opaque art; opaque art gets RGB_565 at two
        // bytes per pixel instead of four.
        bTemp = Bitmap.createBitmap(dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight(),
                dTemp.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        // Bounds must be set before drawing, since a drawable's default bounds are empty and it
        // would draw nothing.
        dTemp.setBounds(0, 0, dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight());
        dTemp.draw(new Canvas(bTemp));
        // A blank bitmap of the same size and config receives the filtered copy.
        bitmap_loading = Bitmap.createBitmap(bTemp.getWidth(), bTemp.getHeight(), bTemp.getConfig());
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0.0f); // complete unsaturation. result is GrayScale
        ColorFilter f = new ColorMatrixColorFilter(cm);
        Paint p = new Paint();
        p.setColorFilter(f);
        cTemp = new Canvas(bitmap_loading);
        // Drawing through the paint applies the zero-saturation filter, giving a grayscale copy of
        // the history icon.
        cTemp.drawBitmap(bTemp, 0, 0, p);
        // The full-color source is only a temporary and is freed once copied.
        bTemp.recycle();

        // The platform close/cancel icon is drawn unfiltered as the missing-image bitmap.
        dTemp = res.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        bitmap_missing = Bitmap.createBitmap(dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight(),
                dTemp.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        dTemp.setBounds(0, 0, dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight());
        dTemp.draw(new Canvas(bitmap_missing));
    }

    @Override
    public Bitmap loading() {
        // The same bitmap is returned on every call, so recycling it would break each later
        // placeholder.
        return bitmap_loading;
    }

    @Override
    public Bitmap bitmap(ImageView view, Object source) {
        File fImage;
        // Only String sources are looked up; any other type, including null, falls through to the
        // missing icon.
        if (source instanceof String) {
            try {
                File dSpend = getActivity().getFileStreamPath("spend");
                // Mounted external storage takes priority, e.g. source "42" resolves to
                // iSpend/spend/42.png under the external storage directory.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    dSpend = new File(new File(Environment.getExternalStorageDirectory(), "iSpend"), "spend");
                }
                fImage = new File(dSpend, source + ".png");
                // A missing path, or a directory with that name, yields the missing icon.
                if (fImage.exists() && fImage.isFile()) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    return Utils.decode(fImage, layoutParams.width, layoutParams.height);
                }
            } catch (Exception e) {
                // Any exception, such as a view with no layout params, is logged and the missing
                // icon is returned.
                Log.e("iSpend", e.getMessage(), e);
            }
        }
        return bitmap_missing;
    }

}
