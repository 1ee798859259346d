/*
 * Receives sign-in progress, outcome and errors, and supplies the Activity that hosts the dialog.
 */
package com.fennetia.android.csv;

import android.app.Activity;

public interface DriveCallback
{
	void prepareAuth();

	void onAuthSuccess();

	Activity getActivity();

	void onAuthFailure();

	void onError(Exception exception);
}
