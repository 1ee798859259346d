package com.fennetia.android.view;

import android.content.DialogInterface;

/**
 * Intercepts spinner's click on elements in a dialog.
 */
public interface SpinnerClickInterceptor {

	/**
	 * Returns if the click was handled. A handled click will not register in the spinner.
	 * 
	 * @param spinner
	 *            to intercept
	 */
	public boolean handleClick(CancelableSpinner spinner, DialogInterface dialog, int which);
}
