package com.fennetia.android.view;

import java.io.File;

/**
 * Interface for a listener of picking an image as a result of using the 
 * {@link ImageChooserDialog} class.<br>
 * <br>
 * 
 *
 */
public interface OnImageSelectedListener 
{
	/**
	 * Gets invoked when the user clicks on an image in the image grid.
	 * <br><br>
	 * @param file File of the picked image
	 * 
	 *
	 */
	public void onImageSelected(File file);
}
