/*
 * Restricts the restore-code field to digits 0 to 9, using DigitsKeyListener's defaults.
 */
package com.fennetia.ispend.view;

import android.text.InputType;
import android.text.method.DigitsKeyListener;

final class NumericKeyListener extends DigitsKeyListener {
	final DriveItemActionListener parent;

	NumericKeyListener(final DriveItemActionListener initParent) {
		super();

		this.parent = initParent;
	}

	@Override
	public final int getInputType() {
		// The phone input class brings up a keypad on soft keyboards, while the digit filter still
		// limits what is kept.
		return InputType.TYPE_CLASS_PHONE;
	}
}
