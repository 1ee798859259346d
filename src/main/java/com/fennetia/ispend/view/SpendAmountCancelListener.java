/*
 * Cancel button handler for the amount calculator dialog; it does nothing, so the amount field
 * keeps its value while the dialog closes.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class SpendAmountCancelListener implements
		DialogInterface.OnClickListener {

	final SpendAmountClickListener owner;

	SpendAmountCancelListener(SpendAmountClickListener owner) {
		super();
		this.owner = owner;
	} // SpendAmountCancelListener

	public final void onClick(DialogInterface dialog, int which) {
		// do nothing
	} // onClick

} // SpendAmountCancelListener
