/*
 * Runs after each page load in the sign-in dialog and reads the page title. If the title holds an
 * authorization code, the code is exchanged at the token endpoint for an access token, and the
 * token, name and email are stored in DriveClient. If the title holds an error, the error is
 * reported. In both cases the dialog is then dismissed, which makes AuthDismissListener report
 * from the stored token. A title with neither leaves the dialog open for the user to continue.
 */
package com.fennetia.android.csv;

import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

final class TokenExchangeThread extends Thread
{
	final AuthWebViewClient owner;
	final WebView view;

	TokenExchangeThread(AuthWebViewClient owner, WebView view)
	{
		this.owner = owner;
		this.view = view;
	}

	public void run()
	{
		// The authorization code or error is read from the page title.
		final String title = null != view.getTitle() ? view.getTitle()
			.trim() : "";
		// A null title becomes the empty string, which matches neither pattern.
		final Matcher matcher = DriveClient.codePattern.matcher(title);
		// The whole try/catch/finally is the single statement of this if, so the dialog is
		// dismissed on every path once a code is found.
		if (matcher.find())
			try
			{
				final String code = matcher.group(1);
				final HttpPost request = new HttpPost("https://accounts.google.com/o/oauth2/token");
				final ArrayList parameters = new ArrayList();
				// The client id and secret are trimmed, so surrounding whitespace in the
				// configured values is ignored.
				parameters.add(new BasicNameValuePair("client_id",
					owner.owner.owner.clientId.trim()));
				parameters.add(new BasicNameValuePair("client_secret",
					owner.owner.owner.clientSecret.trim()));
				parameters.add(new BasicNameValuePair("redirect_uri",
					"urn:ietf:wg:oauth:2.0:oob"));
				parameters.add(new BasicNameValuePair("grant_type",
					"authorization_code"));
				parameters.add(new BasicNameValuePair("code", code.trim()));
				request.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
				final HttpResponse response = DriveClient.httpClient.execute(request);
				// A refused code's body is not needed; consuming it releases the client's single
				// connection for the next request.
				if (response.getStatusLine().getStatusCode() != 200 && response.getEntity() != null)
					response.getEntity().consumeContent();
				// A refused code, or a reply without a body, falls through to finally, which
				// closes the dialog without storing a token.
				if (response.getStatusLine().getStatusCode() == 200)
				{
					final HttpEntity entity = response.getEntity();
					if (null != entity)
					{
						final InputStream inputStream = entity.getContent();
						if (null != inputStream)
						{
							final StringBuffer stringBuffer = new StringBuffer();
							final BufferedReader bufferedReader = new BufferedReader(
								new InputStreamReader(inputStream, "utf8"));
							try
							{
								for (String line = null; null != (line = bufferedReader.readLine());)
									stringBuffer.append(line);
							}
							finally
							{
								bufferedReader.close();
							}
							final JSONObject json = new JSONObject(stringBuffer.toString());
							// The token must be stored before getAbout, which takes its
							// Authorization header from this field.
							DriveClient.accessToken = json.isNull("access_token") ? null : json.getString("access_token");
							{
								final JSONObject json2 = DriveClient.getAbout();
								// The top-level name is replaced by user.displayName when present;
								// the email comes only from user.emailAddress and is left
								// untouched when there is no user object.
								DriveClient.userName = json2.isNull("name") ? null : json2.getString("name");
								if (!json2.isNull("user"))
								{
									final JSONObject json3 = json2.getJSONObject("user");
									DriveClient.userName = json3.isNull("displayName") ? DriveClient.userName : json3.getString("displayName");
									DriveClient.userEmail = json3.isNull("emailAddress") ? null : json3.getString("emailAddress");
								}
							}
							// The return still runs finally, so the dialog closes only after all
							// fields are set and the dismiss listener sees the new token.
							return;
						}
					}
				}
			}
			catch (Exception e_)
			{
				// finally still dismisses the dialog, so the dismiss listener also runs after
				// onError and reports from whatever token is stored.
				owner.owner.owner.callback.onError(e_);
				return;
			}
			finally
			{
				owner.dialog.dismiss();
			}
		else
		{
			final Matcher matcher2 = DriveClient.errorPattern.matcher(title);
			if (matcher2.find())
			{
				// The captured error text becomes the exception message, and the dialog is closed.
				owner.owner.owner.callback.onError(new Exception(matcher2.group(1)));
				owner.dialog.dismiss();
			}
		}
	}
}
