/*
 * SAX handler that turns icon elements of an index into IconEntry objects and appends them to a
 * list shared with the caller. Only icon elements directly inside one icons element are kept.
 * Element names are matched without regard to case.
 */
package com.fennetia.ispend.view;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.fennetia.android.format.MiscUtils;

final class IconXmlHandler extends DefaultHandler {

	final IconDownloadAdapter adapter;
	final ArrayList icons;
	/**
	 * Number of icons elements currently open; a value of 1 means the parser is inside exactly
	 * one.
	 */
	private int depth = 0;

	IconXmlHandler(IconDownloadAdapter adapter, ArrayList icons) {
		super();

		this.adapter = adapter;
		this.icons = icons;
	}

	public final void endElement(String nameSpace, String localName,
			String qName) throws SAXException {
		super.endElement(nameSpace, localName, qName);

		String name = MiscUtils.firstNonEmpty(qName, localName);
		if ("icons".equalsIgnoreCase(name)) {
			this.depth--;
		}
	}

	public final void startElement(String nameSpace, String localName,
			String qName, Attributes attributes) throws SAXException {
		super.startElement(nameSpace, localName, qName, attributes);

		String name = MiscUtils.firstNonEmpty(qName, localName);
		if ("icons".equalsIgnoreCase(name)) {
			this.depth++;
		} else if (this.depth == 1
				&& "icon".equalsIgnoreCase(name)) {
			IconEntry icon = new IconEntry();
			icon.setUrl(MiscUtils.getAttributeValue(attributes,
					"url"));

			// A missing or non-numeric size leaves size null, but the entry is still added.
			try {
				icon.setSize(Long.valueOf(Long.parseLong(MiscUtils.getAttributeValue(
						attributes, "size"))));
			} catch (Exception ex) {
			}

			this.icons.add(icon);
		}
	}

}
