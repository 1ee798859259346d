/*
 * PATCH request type built on the entity-enclosing base so it can carry a JSON body; renameFile
 * uses it.
 */
package com.fennetia.android.csv;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public final class HttpPatch extends HttpEntityEnclosingRequestBase {

	public HttpPatch() {

		super();

	}

	public HttpPatch(String uri) {

		super();
		// URI.create throws IllegalArgumentException if the string is not a valid URI.
		setURI(URI.create(uri));

	}

	@Override
	public String getMethod() {

		return "PATCH";

	}

}
