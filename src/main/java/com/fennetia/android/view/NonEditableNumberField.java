package com.fennetia.android.view;

import android.content.Context;
import android.widget.EditText;

/**
 * Implementation of a numeric entry field which does not act as a text editor,
 * so no soft keyboard opens for it.<br>
 * <br>
 * 
 *
 */
final class NonEditableNumberField extends EditText 
{
	final NumberView owner;

	NonEditableNumberField(NumberView owner, Context context) 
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
