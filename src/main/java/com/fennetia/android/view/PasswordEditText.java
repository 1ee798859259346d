package com.fennetia.android.view;

import android.content.Context;
import android.widget.EditText;

/**
 * Non-editable text field for the Password dialog.<br>
 * It is defined in order to prevent the system keyboard from popping up,
 * as instead the custom keyboard is used.<br>
 * <br>
 * 
 *
 */
final class PasswordEditText extends EditText 
{
	final PasswordView owner;

	PasswordEditText(PasswordView owner, Context context) 
	{
		super(context);
		this.owner = owner;
	}

	public final boolean onCheckIsTextEditor() 
	{
		return false;
	}

	protected final boolean getDefaultEditable() 
	{
		return false;
	}

}
