/*
 * After every page load in the sign-in dialog, starts a thread that reads the page title and can
 * close the dialog.
 */
package com.fennetia.android.csv;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AuthWebViewClient
	extends WebViewClient
{
	final AuthDialogRunnable owner;
	final AlertDialog dialog;

	AuthWebViewClient(AuthDialogRunnable owner, AlertDialog dialog)
	{
		this.owner = owner;
		this.dialog = dialog;
	}

	public void onPageFinished(WebView view, String url)
	{
		new TokenExchangeThread(this, view).start();
	}
}
