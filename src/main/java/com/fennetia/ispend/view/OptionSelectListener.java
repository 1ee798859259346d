/*
 * Item handler for the image source chooser: the tapped index is looked up in the same Vector the
 * dialog items were built from, and that option's perform runs. Indices past the end are ignored.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import java.util.Vector;

final class OptionSelectListener implements DialogInterface.OnClickListener {

	final ImageSourceClickListener owner;
	final Vector<ActionOption> options;

	OptionSelectListener(ImageSourceClickListener owner,
			Vector<ActionOption> options) {
		super();
		this.owner = owner;
		this.options = options;
	} // OptionSelectListener

	public final void onClick(DialogInterface dialog, int which) {
		// determine option performed
		if (which < options.size())
			options.get(which).perform();
	} // onClick

} // OptionSelectListener
