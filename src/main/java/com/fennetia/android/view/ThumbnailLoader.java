package com.fennetia.android.view;

import android.graphics.Bitmap;
import android.util.Log;

import com.fennetia.android.format.MiscUtils;

import java.io.File;

/**
 * Thumbnail loader utility for loading small images (image thumbnails) for the 
 * {@link com.fennetia.android.view.ImageChooserDialog}.<br>
 * 
 *
 */
final class ThumbnailLoader extends ImageLoader 
{
	final ImageChooserDialog chooser;

	/**
	 * Constructor
	 * 
	 *
	 */
	public ThumbnailLoader(ImageChooserDialog chooser) 
	{
		super(chooser.context);
		this.chooser = chooser;
	}

	/**
	 * Implementation of the externally defined method, it decodes 
	 * the downscaled bitmap from the given file, or returns the error bitmap 
	 * if the file cannot be read.<br>
	 * <br>
	 * <b>For internal use only</b><br>
	 * <br>
	 * 
	 *
	 */
	public final Bitmap decodeBitmap(Object request) 
	{
		Bitmap bitmap = null;

		if (request instanceof File) 
		{
			try 
			{
				File file = (File)request;
				if (file.exists() && file.canRead()) 
				{
					return MiscUtils.decodeBitmapFromFile(file, Integer.valueOf(this.chooser.cellSize), Integer.valueOf(this.chooser.cellSize));
				}
			} 
			catch (Exception e) 
			{
				Log.e("AndroidLib", e.getMessage(), e);
			}

			bitmap = getErrorBitmap();
		}

		return bitmap;
	}
}
