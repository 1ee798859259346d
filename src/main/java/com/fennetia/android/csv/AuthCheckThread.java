/*
 * Runs on a background thread to decide whether Drive sign-in is needed. It optionally clears the
 * stored credentials, checks any remaining token against the token-info endpoint, and then either
 * reports success or posts the sign-in dialog to the UI thread. Token, name and email are static
 * fields of DriveClient that the dialog and exchange classes also write, and any exception goes to
 * callback.onError.
 */
package com.fennetia.android.csv;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

final class AuthCheckThread extends Thread
{
	final DriveCallback callback;
	final boolean clearAuth;
	final String clientId;
	final String clientSecret;

	AuthCheckThread(DriveCallback callback, boolean clearAuth, String clientId,
		String clientSecret)
	{
		this.callback = callback;
		this.clearAuth = clearAuth;
		this.clientId = clientId;
		this.clientSecret = clientSecret;
	}

	public void run()
	{
		try
		{
			// Called before any network work, so the callback hears of the attempt even when it
			// ends in an exception.
			callback.prepareAuth();
			if (clearAuth)
			{
				DriveClient.accessToken = null;
				DriveClient.userName = null;
				DriveClient.userEmail = null;
			}
			if (DriveClient.accessToken != null)
			{
				// Drop the stored token if it is no longer accepted.
				final HttpGet request = new HttpGet("https://www.google.com/accounts/AuthSubTokenInfo");
				request.addHeader("Authorization", "Bearer " +
					DriveClient.accessToken);
				final HttpResponse response = DriveClient.httpClient.execute(request);
				// The body is not needed; consuming it releases the client's single connection.
				if (response.getEntity() != null)
					response.getEntity().consumeContent();
				// Any status but 200 clears all three fields together, so name and email never
				// outlive their token.
				if (response.getStatusLine().getStatusCode() != 200)
				{
					DriveClient.accessToken = null;
					DriveClient.userName = null;
					DriveClient.userEmail = null;
				}
			}
			if (DriveClient.accessToken != null)
			{
				callback.onAuthSuccess();
			}
			else
			{
				// This thread ends after posting; the outcome arrives later through
				// AuthDismissListener.
				callback.getActivity().runOnUiThread(new AuthDialogRunnable(this));
			}
		}
		catch (Exception e_)
		{
			callback.onError(e_);
		}
	}
}
