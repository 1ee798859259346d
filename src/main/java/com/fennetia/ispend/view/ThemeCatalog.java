/*
 * Holds a downloaded theme list with the URL it came from. ThemeDownloadAdapter fills it in
 * fetchThemes and reads it in loadThemes.
 */
package com.fennetia.ispend.view;

import java.net.URL;
import java.util.List;

public final class ThemeCatalog
{	
	/**
	 * Source of the list; it serves as the base for relative links.
	 */
	private URL url = null;
	private List themes = null;
	
	public final URL getUrl()
	{
		return url;
	}

	public final void setUrl(URL url)
	{
		this.url = url;
	}
	
	public final void setThemes(List themes)
	{
		this.themes = themes;
	}
	
	public final List getThemes()
	{
		return themes;
	}
	
}
