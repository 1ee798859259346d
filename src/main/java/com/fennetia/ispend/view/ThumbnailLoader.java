/*
 * Image loader that decodes PNG files into thumbnails at the fixed width and height given at
 * construction. decodeBitmap decodes only File objects that exist and can be read. Any other
 * object, a missing or unreadable file, or an exception while decoding gives the base class's
 * error bitmap, and the exception is logged.
 */
package com.fennetia.ispend.view;

import android.graphics.Bitmap;
import android.util.Log;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ImageLoader;

import java.io.File;

final class ThumbnailLoader extends ImageLoader {

   final IconActivity activity;

   private int width, height;

   public ThumbnailLoader(IconActivity activity, int width, int height) {
      super(activity);

      this.activity = activity;
      this.width = width;
      this.height = height;
   }

   @Override
   public final Bitmap decodeBitmap(Object obj) {
      if (obj instanceof File) {
         try {
            File pngFile = (File) obj;

            if (pngFile.exists() && pngFile.canRead()) {
               return MiscUtils.decodeBitmapFromFile(pngFile, this.width,
                     this.height);
            }

         } catch (Exception e) {
            Log.e("iSpend", e.getMessage(), e);
         }
      }

      return getErrorBitmap();
   }
}
