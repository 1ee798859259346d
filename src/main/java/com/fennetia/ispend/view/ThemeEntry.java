/*
 * Holds one theme's attributes as read by ThemeListHandler. Any of them is null when its attribute
 * is missing, and size is also null when it is not a number.
 */
package com.fennetia.ispend.view;

public final class ThemeEntry
{	
	private String version;
	private String name;
	private String thumbnail;
	private String url;
	/**
	 * Boxed so an absent or unparsable size can be null and shown blank.
	 */
	private Long size;
	
	public final String getVersion()
	{
		return version;
	}

	public final void setVersion(String version)
	{
		this.version = version;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final String getThumbnail()
	{
		return thumbnail;
	}
	
	public final void setThumbnail(String thumbnail)
	{
		this.thumbnail = thumbnail;
	}
	
	public final String getUrl()
	{
		return url;
	}
	
	public final void setUrl(String url)
	{
		this.url = url;
	}
	
	public final Long getSize()
	{
		return size;
	}
	
	public final void setSize(Long size)
	{
		this.size = size;
	}
}
