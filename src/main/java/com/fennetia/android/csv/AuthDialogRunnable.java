/*
 * Builds and shows the OAuth sign-in dialog on the UI thread. A WebView loads the authorization
 * page for the owner's client id. The WebView client and dismiss listener attached here carry the
 * flow on to the token exchange and then to the final callback.
 */
package com.fennetia.android.csv;

import android.app.AlertDialog;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.fennetia.android.StringIds;
import com.fennetia.android.format.MiscUtils;

import java.util.LinkedHashMap;

final class AuthDialogRunnable
	implements Runnable
{
	final AuthCheckThread owner;

	AuthDialogRunnable(AuthCheckThread owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		try
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(
				owner.callback.getActivity());
			builder.setTitle(StringIds.authDialogTitle);
			// Reports itself as a text editor so the sign-in form can take keyboard input inside
			// the dialog.
			final WebView webView = new EditableWebView(this,
				owner.callback.getActivity());
			WebSettings settings = webView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setSupportZoom(true);
			settings.setBuiltInZoomControls(true);
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			settings.setSupportMultipleWindows(false);
			builder.setView(webView);
			// The dialog is created before the WebView client so that client can hold it and close
			// it once a code or error is read.
			final AlertDialog dialog = builder.create();
			webView.setWebViewClient(new AuthWebViewClient(this, dialog));
			// LinkedHashMap keeps the parameters in insertion order for MiscUtils.buildUrl.
			final LinkedHashMap parameters = new LinkedHashMap();
			parameters.put("client_id", owner.clientId);
			// The out-of-band redirect keeps the result on the page instead of redirecting, and
			// TokenExchangeThread reads it from the page title.
			parameters.put("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
			parameters.put("scope", "https://www.googleapis.com/auth/drive");
			parameters.put("response_type", "code");
			webView.loadUrl(MiscUtils.buildUrl(
				"https://accounts.google.com/o/oauth2/auth", parameters));
			dialog.setOnDismissListener(new AuthDismissListener(this));
			dialog.show();
		}
		catch (Exception e_)
		{
			owner.callback.onError(e_);
		}
	}
}
