/*
 * Handles the Cancel button of the URL edit dialog; it does nothing, so the edited text is
 * discarded.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CancelEditClickListener2
	implements android.content.DialogInterface.OnClickListener
{
	/**
	 * The edit click listener that built the dialog; it is kept but not read.
	 */
	final EditUrlClickListener2 owner;
	
	CancelEditClickListener2(EditUrlClickListener2 owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
