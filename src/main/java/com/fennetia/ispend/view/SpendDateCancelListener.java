/*
 * Cancel button handler for the date wheel dialog; it does nothing, leaving the date field
 * unchanged while the dialog closes.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class SpendDateCancelListener implements
		DialogInterface.OnClickListener {

	final SpendDateClickListener owner;

	SpendDateCancelListener(SpendDateClickListener owner) {
		super();
		this.owner = owner;
	} // SpendDateCancelListener

	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	} // onClick

} // SpendDateCancelListener
