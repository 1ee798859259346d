package com.fennetia.android.view;

import android.content.Context;
import android.widget.EditText;

/**
 * An EditText that shows text but is not editable by default and not treated as a text editor.
 */
final class CalculatorEditText extends EditText {

	final CalculatorView owner;

	CalculatorEditText(CalculatorView owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	protected final boolean getDefaultEditable() {
		// Not editable by default
		return false;
	}

	@Override
	public final boolean onCheckIsTextEditor() {
		// Not a text editor, so no input method is attached
		return false;
	}
}
