/*
 * Copies getText3 of the activity's current dialog into the item field. This relies on
 * activity.dialog still being the item prompt that created this listener.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class SpendItemSelectListener implements DialogInterface.OnClickListener {

	final SpendItemClickListener owner;

	SpendItemSelectListener(SpendItemClickListener owner) {
		super();
		this.owner = owner;
	} // SpendItemSelectListener

	public final void onClick(DialogInterface dialog, int which) {
		// replace string value
		owner.activity.itemField.setText(owner.activity.dialog.getText3());
	} // onClick

} // SpendItemSelectListener
