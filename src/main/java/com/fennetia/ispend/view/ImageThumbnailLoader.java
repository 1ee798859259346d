/*
 * Supplies thumbnails to an ImageLoader. The key is an id string, and the file is <id>.png in the
 * spend folder of the app data directory, decoded at the width and height given at construction.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ImageLoader;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;

public final class ImageThumbnailLoader extends ImageLoader {

	private int width;
	private int height;
	private File cacheDir;
	private File spendDir;

	public ImageThumbnailLoader(Context context, int width, int height) {
		super(context);
		this.width = width;
		this.height = height;
		// Both folders are resolved once, from the context, when the loader is built.
		cacheDir = DatabaseHelper.getDataDirectory(getContext());
		spendDir = new File(cacheDir, "spend");
	} // ImageThumbnailLoader

	@Override
	public final Bitmap decodeBitmap(Object arg) {
		if (arg instanceof String) {
			try {
				File target = new File(spendDir, ((String) arg) + ".png");
				if (target.exists() && target.canRead())
					return MiscUtils.decodeBitmapFromFile(target,
						width, height);
			} catch (Exception e) {
				Log.e("iSpend", e.getMessage(), e);
			} // try
		} // if
		// Non-string keys, missing or unreadable files and decode exceptions all end in
		// getErrorBitmap.
		return getErrorBitmap();
	} // decodeBitmap

} // ImageThumbnailLoader
