/*
 * Holder passed from fetch to apply: the URL the index was read from, which serves as the base
 * URL, and its list of IconEntry objects.
 */
package com.fennetia.ispend.view;

import java.net.URL;
import java.util.List;

public final class IconIndex {

	private URL baseUrl;
	private List icons;

	public final URL getBaseUrl() {
		return this.baseUrl;
	}

	public final void setBaseUrl(URL baseUrl) {
		this.baseUrl = baseUrl;
	}

	public final void setIcons(List icons) {
		this.icons = icons;
	}

	public final List getIcons() {
		return this.icons;
	}

}
