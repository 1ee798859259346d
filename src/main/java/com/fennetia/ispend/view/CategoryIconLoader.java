package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ImageLoader;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;

/**
 * Category icon loader used to display icons of any size for category records.
 * Loads icon files from disk using category identifier as parameter.
 */
public final class CategoryIconLoader extends ImageLoader {

	//****************************************************************************************************
	// IMPLEMENTATION
	//****************************************************************************************************
	// The target icon dimensions
	private int width, height;

	// The application data directory
	private File cacheDir;

	// The category icon directory
	private File categoryDir;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	public CategoryIconLoader(final Context context, final int width, final int height) {
		super(context);
		this.width = width;
		this.height = height;
		// Icons are read from <data directory>/category/<id>.png.
		this.cacheDir = DatabaseHelper.getDataDirectory(this.getContext());
		this.categoryDir = new File(this.cacheDir, "category");
	}

	//****************************************************************************************************
	// PUBLIC INTERFACE
	//****************************************************************************************************
	/**
	 * Get category icon from the disk.
	 * @param data The category identifier
	 * @see com.fennetia.android.view.ImageLoader#decodeBitmap(java.lang.Object)
	 */
	@Override
	public final Bitmap decodeBitmap(final Object data) {
		// Only String identifiers are looked up. Null and every other type go straight to the
		// error bitmap.
		if (data instanceof String) {
			// Try to decode bitmap from disk file
			try {
				final File image = new File(this.categoryDir, data + ".png");
				// A missing or unreadable file is not logged. It falls back to the error bitmap,
				// the same as a decode that throws.
				if (image.exists() && image.canRead()) {
					// Decoded with the width and height given to the constructor.
					return MiscUtils.decodeBitmapFromFile(image, this.width, this.height);
				}

			} catch (final Exception ex) {
				Log.e("iSpend", ex.getMessage(), ex);
			}
		}

		// Return default bitmap
		return this.getErrorBitmap();
	}
}
