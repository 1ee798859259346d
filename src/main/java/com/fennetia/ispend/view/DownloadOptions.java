package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Loads the thumbnails of the theme and icon download lists by URL, decoded at the width and height
 * fixed at construction (a size of zero or less is not used for sampling).
 */
final class DownloadOptions extends ImageLoader {

	private final Integer width;
	private final Integer height;

	DownloadOptions(Context context, int width, int height) {
		super(context);
		this.width = width > 0 ? Integer.valueOf(width) : null;
		this.height = height > 0 ? Integer.valueOf(height) : null;
	}

	/** Shows the image at url in view; a null url shows the error image. */
	final void loadImage(ImageView view, Object url) {
		displayImage(view, url);
	}

	/** Drops the cached thumbnails, for a new catalogue. */
	final void clear() {
		clearCache();
	}

	@Override
	public final Bitmap decodeBitmap(Object url) {
		// Anything but a URL, a failed request or an undecodable answer yields the error bitmap.
		if (url instanceof URL) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				InputStream in = ((URL) url).openStream();
				try {
					byte[] buffer = new byte[4096];
					for (int read; (read = in.read(buffer)) >= 0;)
						bytes.write(buffer, 0, read);
				} finally {
					in.close();
				}
				Integer sample = MiscUtils.calculateSampleSize(new ByteArrayInputStream(bytes.toByteArray()), width, height);
				Bitmap bitmap = MiscUtils.decodeBitmapSampled(new ByteArrayInputStream(bytes.toByteArray()), sample);
				if (bitmap != null)
					return bitmap;
			} catch (Exception e) {
				Log.e("iSpend", e.getMessage(), e);
			}
		}
		return getErrorBitmap();
	}
}
