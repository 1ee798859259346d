/*
 * Reports the sign-in outcome however the dialog closes: a non-null DriveClient.accessToken counts
 * as success, and anything else counts as failure.
 */
package com.fennetia.android.csv;

import android.content.DialogInterface;

final class AuthDismissListener
	implements DialogInterface.OnDismissListener
{
	final AuthDialogRunnable owner;

	AuthDismissListener(AuthDialogRunnable owner)
	{
		this.owner = owner;
	}

	public void onDismiss(DialogInterface dialogInterface)
	{
		if (DriveClient.accessToken != null)
		{
			owner.owner.callback.onAuthSuccess();
		}
		else
		{
			owner.owner.callback.onAuthFailure();
		}
	}
}
