/*
 * WebView that reports itself as a text editor, so the sign-in page's form fields can take typed
 * input.
 */
package com.fennetia.android.csv;

import android.content.Context;
import android.webkit.WebView;

final class EditableWebView
	extends WebView
{
	final AuthDialogRunnable owner;

	EditableWebView(AuthDialogRunnable owner, Context context)
	{
		super(context);
		this.owner = owner;
	}

	public boolean onCheckIsTextEditor()
	{
		return true;
	}
}
