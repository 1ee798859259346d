/*
 * Wraps Drive v2 calls (search, rename, resumable upload, download, about, trash, folder creation)
 * as static methods. Each method sends its request through one shared HttpClient with a bearer
 * header taken from the static accessToken. An unexpected status becomes a RuntimeException after
 * the body is drained, and a successful reply is parsed as JSON. authenticate starts the sign-in
 * flow that fills accessToken, userName and userEmail. The request methods send whatever
 * accessToken holds at call time, so they depend on that flow having finished.
 */
package com.fennetia.android.csv;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Minimal client for the Google Drive v2 REST API.
 */
public final class DriveClient {

	/**
	 * Null until sign-in stores an address, and set to null again when AuthCheckThread drops a
	 * rejected token.
	 */
	public static String getUserEmail() {

		return userEmail;

	}

	@SuppressWarnings({ "deprecation", "resource" })
	public static JSONObject searchFiles(String query)
			throws Exception {

		@SuppressWarnings("deprecation")
		final List<NameValuePair> params = new ArrayList<NameValuePair>();

		// With a null query no query string is added, so the request lists files without a filter;
		// the q value is form-encoded as UTF-8.
		if (query!= null)
			params.add(new BasicNameValuePair("q", query));

		final HttpGet request = new HttpGet(
				"https://www.googleapis.com/drive/v2/files"+(
					params.isEmpty()?"":("?"+URLEncodedUtils.format(params,"utf8"))
				)
		);

		request.addHeader("Authorization", "Bearer " + accessToken);

		final HttpResponse response = httpClient.execute(request);

		// Only 200 counts as success; the body is consumed before throwing so the single
		// connection is free for the next call.
		if (response.getStatusLine().getStatusCode() != 200) {

			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			throw new RuntimeException("Unexpected Response Code : "
					+ response.getStatusLine().getStatusCode());

		}

		final HttpEntity entity = response.getEntity();

		if (entity != null) {

			final InputStream inputStream = entity.getContent();

			if (inputStream != null) {

				// Lines are joined without separators, which is harmless for JSON because raw line
				// breaks can only appear as whitespace between tokens.
				final StringBuffer stringBuffer = new StringBuffer();

				final BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf8"));

				try {

					for (String line = null; (line = bufferedReader.readLine()) != null;) {

						stringBuffer.append(line);

					}

				} finally {

					bufferedReader.close();

				}

				return new JSONObject(stringBuffer.toString());

			}

		}

		// Reached only when the reply has no entity or no content stream.
		return null;

	}

	@SuppressWarnings("resource")
	public static JSONObject renameFile(String id, String newTitle)
			throws Exception {

		// The id is appended to the path as given, and the body holds only the new title, so PATCH
		// changes just that field.
		final HttpPatch request = new HttpPatch(
				"https://www.googleapis.com/drive/v2/files/" + id);

		request.addHeader("Authorization", "Bearer " + accessToken);
		request.addHeader("Content-Type", "application/json");

		final JSONObject metaData = new JSONObject();

		metaData.put("title", newTitle);

		request.setEntity(new StringEntity(metaData.toString(), "UTF-8"));

		final HttpResponse response = httpClient.execute(request);

		if (response.getStatusLine().getStatusCode() != 200) {

			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			throw new RuntimeException("Unexpected Response Code : "
					+ response.getStatusLine().getStatusCode());

		}

		final HttpEntity entity = response.getEntity();

		if (entity != null) {

			final InputStream inputStream = entity.getContent();

			if (inputStream != null) {

				final StringBuffer stringBuffer = new StringBuffer();

				final BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf8"));

				try {

					for (String line = null; (line = bufferedReader.readLine()) != null;) {

						stringBuffer.append(line);

					}

				} finally {

					bufferedReader.close();

				}

				return new JSONObject(stringBuffer.toString());

			}

		}

		return null;

	}

	@SuppressWarnings("resource")
	public static JSONObject uploadFile(String mimeType, String name,
			String[] parents, File content, ProgressListener progressListener)
			throws Exception {

		// Resumable upload runs in two phases. A POST of metadata returns a session URI in the
		// Location header, and then a series of PUTs sends the file in chunks of at most
		// UPLOAD_CHUNK_SIZE bytes, each labelled with a Content-Range.
		final HttpPost createRequest = new HttpPost(
				"https://www.googleapis.com/upload/drive/v2/files?uploadType=resumable");

		createRequest.addHeader("Authorization", "Bearer " + accessToken);
		createRequest.addHeader("Content-Type", "application/json");

		final JSONObject metaData = new JSONObject();

		metaData.put("title", name);

		// Null ids are skipped, and if none remain the parents field is left out entirely.
		if (parents != null) {

			final JSONArray a = new JSONArray();

			for (String s : parents)

				if (s != null) {

					final JSONObject o = new JSONObject();

					o.put("id", s);
					a.put(o);

				}

			if (a.length() > 0)

				metaData.put("parents", a);

		}

		createRequest.setEntity(new StringEntity(metaData.toString(), "UTF-8"));

		createRequest.addHeader("X-Upload-Content-Type", mimeType);
		// The declared length is read now, and the loop reads content.length() again on each pass,
		// so the file must keep its size for the whole upload.
		createRequest.addHeader("X-Upload-Content-Length", String.valueOf(content.length()));

		final HttpResponse createResponse = httpClient.execute(createRequest);

		if (createResponse.getStatusLine().getStatusCode() != 200) {

			if (createResponse.getEntity() != null)
				createResponse.getEntity().consumeContent();
			throw new RuntimeException("Unexpected Response Code : "
					+ createResponse.getStatusLine().getStatusCode());

		}

		// Every chunk PUT targets this session URI; the create reply's body is consumed first so
		// the connection is released.
		final String destinationUrl = createResponse.getLastHeader("Location")
				.getValue().trim();

		if (createResponse.getEntity() != null)
			createResponse.getEntity().consumeContent();

		long rangeStart = 0;

		// An empty file never enters the loop, so a session is created but nothing is sent and
		// null is returned.
		while (rangeStart < content.length()) {

			// Example for a 26214400-byte file with 10485760-byte chunks: ranges 0-10485759,
			// 10485760-20971519 and 20971520-26214399, the last one 5242880 bytes long. The int
			// cast cannot overflow because min never exceeds the chunk size.
			final long rangeEnd = rangeStart
					+ (int) Math.min(UPLOAD_CHUNK_SIZE,
							content.length() - rangeStart) - 1;

			final HttpPut uploadRequest = new HttpPut(destinationUrl);

			uploadRequest.addHeader("Authorization", "Bearer " + accessToken);
			uploadRequest.addHeader("Content-Type", mimeType);

			uploadRequest.addHeader("Content-Range", "bytes "
				+ rangeStart + "-" + rangeEnd
				+ "/" + content.length());

			uploadRequest.setEntity(new RangeFileEntity(content, mimeType,
				rangeStart, rangeEnd, progressListener)
			);

			final HttpResponse uploadResponse = httpClient.execute(uploadRequest);

			// A chunk that is not the last may get 308 (resume incomplete) as well as 200 or 201;
			// the final chunk must get 200 or 201.
			if (rangeEnd < content.length() - 1) {

				if (uploadResponse.getStatusLine().getStatusCode() != 308
						&& uploadResponse.getStatusLine().getStatusCode() != 200
						&& uploadResponse.getStatusLine().getStatusCode() != 201) {

					if (uploadResponse.getEntity() != null)
						uploadResponse.getEntity().consumeContent();
					throw new RuntimeException("Unexpected Response Code : "
							+ uploadResponse.getStatusLine().getStatusCode());

				}

				if (uploadResponse.getEntity() != null)
					uploadResponse.getEntity().consumeContent();

				rangeStart = rangeEnd + 1;

			} else {

				if (uploadResponse.getStatusLine().getStatusCode() != 200
					&& uploadResponse.getStatusLine().getStatusCode() != 201)
				{

					if (uploadResponse.getEntity() != null)
						uploadResponse.getEntity().consumeContent();
					throw new RuntimeException("Unexpected Response Code : "
							+ uploadResponse.getStatusLine().getStatusCode());

				}

				// rangeStart moves past the end before the continue statements, so a final reply
				// without a body ends the loop and null is returned.
				rangeStart = rangeEnd + 1;

				final HttpEntity entity = uploadResponse.getEntity();

				if (entity == null)

					continue;

				final InputStream inputStream = entity.getContent();

				if (inputStream == null)

					continue;

				final StringBuffer stringBuffer = new StringBuffer();

				final BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf8"));

				try {

					for (String line = null; (line = bufferedReader.readLine()) != null;) {

						stringBuffer.append(line);

					}

				} finally {

					bufferedReader.close();

				}

				return new JSONObject(stringBuffer.toString());

			}

		}

		return null;

	}

	public static void authenticate(DriveCallback listener,
			String applicationClientId,
			String applicationClientSecret,
			boolean forceAuth
	) {

		// Returns at once; the result reaches the listener later, from a worker thread or the
		// dismiss listener. forceAuth clears the stored credentials before the check.
		new AuthCheckThread(listener,
			forceAuth,
			applicationClientId,
			applicationClientSecret
		).start();

	}

	@SuppressWarnings("resource")
	public static InputStream downloadFile(String remotePath) throws Exception {

		// alt=media asks for the file's content rather than its metadata.
		final HttpGet request = new HttpGet(
				"https://www.googleapis.com/drive/v2/files/" + remotePath
						+ "?alt=media");

		request.addHeader("Authorization", "Bearer " + accessToken);

		final HttpResponse response = httpClient.execute(request);

		if (response.getStatusLine().getStatusCode() != 200) {

			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			throw new RuntimeException("Unexpected Response Code : "
					+ response.getStatusLine().getStatusCode());

		}

		// The caller receives the live response stream and should read it to the end or close it
		// before the next request on the shared client.
		return response.getEntity().getContent();

	}

	@SuppressWarnings("resource")
	public static JSONObject getAbout() throws Exception {

		// TokenExchangeThread calls this right after storing a new token to fill userName and
		// userEmail.
		final HttpGet request = new HttpGet(
				"https://www.googleapis.com/drive/v2/about");

		request.addHeader("Authorization", "Bearer " + accessToken);

		final HttpResponse response = httpClient.execute(request);

		if (response.getStatusLine().getStatusCode() != 200) {

			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			throw new RuntimeException("Unexpected Response Code : "
					+ response.getStatusLine().getStatusCode());

		}

		final HttpEntity entity = response.getEntity();

		if (entity != null) {

			final InputStream inputStream = entity.getContent();

			if (inputStream != null) {

				final StringBuffer stringBuffer = new StringBuffer();

				final BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf8"));

				try {

					for (String line = null; (line = bufferedReader.readLine()) != null;) {

						stringBuffer.append(line);

					}

				} finally {

					bufferedReader.close();

				}

				return new JSONObject(stringBuffer.toString());

			}

		}

		return null;

	}

	@SuppressWarnings("resource")
	public static JSONObject trashFile(String remotePath) throws Exception {

		// The trash action moves the file to the trash rather than deleting it, and returns the
		// file's updated metadata.
		final HttpPost request = new HttpPost(
				"https://www.googleapis.com/drive/v2/files/" + remotePath
						+ "/trash");

		request.addHeader("Authorization", "Bearer " + accessToken);

		final HttpResponse response = httpClient.execute(request);

		if (response.getStatusLine().getStatusCode() != 200) {

			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			throw new RuntimeException("Unexpected Response Code : "
					+ response.getStatusLine().getStatusCode());

		}

		final HttpEntity entity = response.getEntity();

		if (entity != null) {

			final InputStream inputStream = entity.getContent();

			if (inputStream != null) {

				final StringBuffer stringBuffer = new StringBuffer();

				final BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf8"));

				try {

					for (String line = null; (line = bufferedReader.readLine()) != null;) {

						stringBuffer.append(line);

					}

				} finally {

					bufferedReader.close();

				}

				return new JSONObject(stringBuffer.toString());

			}

		}

		return null;

	}

	@SuppressWarnings("resource")
	public static JSONObject createFolder(String name) throws Exception {

		final HttpPost request = new HttpPost(
				"https://www.googleapis.com/drive/v2/files");

		request.addHeader("Authorization", "Bearer " + accessToken);
		request.addHeader("Content-Type", "application/json");

		final JSONObject metaData = new JSONObject();

		metaData.put("title", name);
		// A Drive folder is a file with this MIME type; no parents field is sent.
		metaData.put("mimeType", "application/vnd.google-apps.folder");

		request.setEntity(new StringEntity(metaData.toString(), "UTF-8"));

		final HttpResponse response = httpClient.execute(request);

		if (response.getStatusLine().getStatusCode() != 200) {

			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			throw new RuntimeException("Unexpected Response Code : "
					+ response.getStatusLine().getStatusCode());

		}

		final HttpEntity entity = response.getEntity();

		if (entity != null) {

			final InputStream inputStream = entity.getContent();

			if (inputStream != null) {

				final StringBuffer stringBuffer = new StringBuffer();

				final BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream, "utf8"));

				try {

					for (String line = null; (line = bufferedReader.readLine()) != null;) {

						stringBuffer.append(line);

					}

				} finally {

					bufferedReader.close();

				}

				return new JSONObject(stringBuffer.toString());

			}

		}

		return null;

	}

	/**
	 * userEmail and userName are written only by AuthCheckThread and TokenExchangeThread.
	 */
	static String userEmail;
	static String userName;

	/**
	 * Read by every request method for its Authorization header; AuthDismissListener treats a null
	 * value as failed sign-in.
	 */
	static String accessToken;

	/**
	 * 10485760 bytes per PUT.
	 */
	private static final int UPLOAD_CHUNK_SIZE = 10 * 1024 * 1024; //10mb

	/**
	 * find() allows text around the match, and the group captures the non-space run after the
	 * equals sign. For example, a title of "Success code=xyz" yields "xyz".
	 */
	static final Pattern codePattern = Pattern.compile(
			"\\s*code\\s*=\\s*(\\S+)\\s*", Pattern.CASE_INSENSITIVE);
	/**
	 * Same shape as codePattern; a title of "error=denied" yields "denied", which becomes the
	 * exception message.
	 */
	static final Pattern errorPattern = Pattern.compile(
			"\\s*error\\s*=\\s*(\\S+)\\s*", Pattern.CASE_INSENSITIVE);

	/**
	 * One shared client. Its manager holds a single connection, so requests through it should not
	 * overlap, and each response body is read or consumed (which releases the connection) before
	 * the next request.
	 */
	static HttpClient httpClient;

	static {

		// This first client only provides the default parameters reused for the connection manager
		// and for the client built below.
		httpClient = new DefaultHttpClient();

		final X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

		final SchemeRegistry registry = new SchemeRegistry();

		final SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

		socketFactory.setHostnameVerifier((X509HostnameVerifier) verifier);
		// Only the https scheme is registered, on port 443, and every URL used here is https.
		registry.register(new Scheme("https", socketFactory, 443));

		final SingleClientConnManager manager = new SingleClientConnManager(
				httpClient.getParams(), registry);

		httpClient = new DefaultHttpClient(manager, httpClient.getParams());

		// Also sets the process-wide default for HttpsURLConnection, which affects any other code
		// in the app that uses that class.
		HttpsURLConnection.setDefaultHostnameVerifier(verifier);

	}

}
