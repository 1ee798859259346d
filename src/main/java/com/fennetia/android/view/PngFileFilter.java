package com.fennetia.android.view;

import java.io.File;
import java.io.FileFilter;

/**
 * Implementation of <code>FileFilter</code> for picking PNG image files from 
 * a subfolder for the {@link ImageChooserDialog}.<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class PngFileFilter implements FileFilter 
{
	final ImageGridAdapter owner;

	PngFileFilter(ImageGridAdapter owner) 
	{
		this.owner = owner;
	}

	public final boolean accept(File file) 
	{
		return file.toString().toLowerCase().endsWith(".png");
	}
}
