/*
 * Handles the Cancel button of the delete-confirmation dialog; it does nothing, so the URL list
 * stays unchanged.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CancelDeleteClickListener2
	implements android.content.DialogInterface.OnClickListener
{
	/**
	 * The delete click listener that built the dialog; it is kept but not read.
	 */
	final DeleteUrlClickListener2 owner;
	
	CancelDeleteClickListener2(DeleteUrlClickListener2 owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
	}
}
