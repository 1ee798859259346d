/*
 * Negative-button listener for the spend delete confirmation; its onClick does nothing, so
 * choosing Cancel leaves the record untouched.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CancelClickListener4 implements DialogInterface.OnClickListener {

	CancelClickListener4(SpendItemMenuListener menuListener) {
		this.menuListener = menuListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

	}

	final SpendItemMenuListener menuListener;
}
