/*
 * Plain holder for one icon from an index: its URL text as given, and its size, or null when no
 * size was parsed.
 */
package com.fennetia.ispend.view;

public final class IconEntry {

	private String url;
	private Long size;

	public final String getUrl() {
		return this.url;
	}

	public final void setSize(Long size) {
		this.size = size;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final Long getSize() {
		return this.size;
	}

}
