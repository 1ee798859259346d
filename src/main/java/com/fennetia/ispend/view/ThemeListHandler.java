/*
 * A SAX handler that turns theme elements into ThemeEntry objects and appends them to the list it
 * was given. It counts open themes elements and accepts a theme only while exactly one is open.
 * Element names are compared case-insensitively on the name that MiscUtils.firstNonEmpty picks
 * from qName and localName.
 */
package com.fennetia.ispend.view;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.fennetia.android.format.MiscUtils;

final class ThemeListHandler
	extends DefaultHandler
{
	final ThemeDownloadAdapter owner;
	/**
	 * Caller-owned list that receives entries in document order.
	 */
	final ArrayList themes;
	
	/**
	 * Count of themes elements open at this point in the parse; other elements don't change it.
	 */
	private int depth = 0;
	
	ThemeListHandler(ThemeDownloadAdapter owner, ArrayList themes)
	{
		super();
		
		this.owner = owner;
		this.themes = themes;
	}
	
	@Override
	public final void endElement(String namespaceURI, String localName, String qName)
		throws SAXException
	{
		super.endElement(namespaceURI, localName, qName);
		
		String name = MiscUtils.firstNonEmpty(qName, localName);
		if ("themes".equalsIgnoreCase(name))
		{
			depth--;
		}
	}
	
	@Override
	public final void startElement(String namespaceURI, String localName, String qName, Attributes attributes)
		throws SAXException
	{
		super.startElement(namespaceURI, localName, qName, attributes);
		
		String name = MiscUtils.firstNonEmpty(qName, localName);
		if ("themes".equalsIgnoreCase(name))
		{
			depth++;
		}
		else if (depth == 1 &&
			"theme".equalsIgnoreCase(name))
		{
			ThemeEntry entry = new ThemeEntry();
			entry.setVersion(
				MiscUtils.getAttributeValue(attributes, "version"));
			entry.setName(
				MiscUtils.getAttributeValue(attributes, "name"));
			entry.setThumbnail(
				MiscUtils.getAttributeValue(attributes, "thumbnail"));
			entry.setUrl(
				MiscUtils.getAttributeValue(attributes, "url"));
			try
			{
				// A missing or non-numeric size throws, and the empty catch leaves size null.
				entry.setSize(
					Long.parseLong(MiscUtils.getAttributeValue(attributes, "size")));
			}
			catch (Exception e)
			{
			}
			
			// The entry is added even when some attributes are missing.
			themes.add(entry);
		}
	}
}
