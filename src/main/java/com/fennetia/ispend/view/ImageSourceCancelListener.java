/*
 * Negative-button handler for the image source chooser; it does nothing, since AlertDialog
 * dismisses itself when a button is pressed.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ImageSourceCancelListener implements DialogInterface.OnClickListener {

	final ImageSourceClickListener owner;

	ImageSourceCancelListener(ImageSourceClickListener owner) {
		super();
		this.owner = owner;
	} // ImageSourceCancelListener

	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	} // onClick

} // ImageSourceCancelListener
