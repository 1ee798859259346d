/*
 * A SAX handler that turns each table element into a ContentValues row and inserts it into db when
 * the element closes. Two fields track the nesting: row is non-null inside a table element, and
 * text is non-null inside one of its column children. Each column's value is converted according
 * to its name, and a failed insert throws out of the parse.
 */
package com.fennetia.ispend.backup;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.fennetia.android.format.MiscUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the db.xml that BackupTask writes and inserts each row when its element ends. A row
 * element is named after its table and carries the id (and a category's parent) as attributes;
 * its children are named after the columns and hold the values as text.
 */
final class XmlImportHandler extends DefaultHandler {
	final SQLiteDatabase db;

	String table;
	ContentValues row;
	StringBuilder text;

	XmlImportHandler(SQLiteDatabase db) {
		super();
		this.db = db;
	}

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		String name = MiscUtils.firstNonEmpty(qName, localName);
		// Outside a row, only the five table names start one. Any other element, such as the root,
		// is skipped.
		if(row == null) {
			if("category".equals(name) || "currency".equals(name) || "spend".equals(name) || "schedule".equals(name) || "shopping".equals(name)) {
				table = name;
				row = new ContentValues();
				row.put("_id", MiscUtils.getAttributeValue(attributes, "id"));
				if("category".equals(name)) {
					String parent = MiscUtils.getAttributeValue(attributes, "parent");
					// A missing or blank parent is stored as null, and " 5 " becomes "5".
					row.put("parent", parent == null || parent.trim().length() <= 0 ? null : parent.trim());
				}
			}
		} else {
			text = new StringBuilder();
		}
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		// The parser may split one element's text across several calls, so the pieces are
		// appended.
		if(text != null) text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) throws SAXException {
		String name = MiscUtils.firstNonEmpty(qName, localName);
		if(row == null) return;
		// The row's own closing tag. A column child must not share its table's name.
		if(name.equals(table)) {
			db.insertOrThrow(table, null, row);
			row = null;
		} else if(text != null) {
			String value = text.toString();
			text = null;
			if("base".equals(name)) {
				// "TRUE" or " true " gives 1, and any other text gives 0.
				row.put(name, "true".equalsIgnoreCase(value.trim()) ? 1 : 0);
			} else if("rate".equals(name) || "amount".equals(name)) {
				row.put(name, Double.parseDouble(value.trim()));
			} else if("date".equals(name)) {
				row.put(name, MiscUtils.parseDate(value).getTime());
			} else if("modify_ts".equals(name)) {
				row.put(name, MiscUtils.parseDateTime(value).getTime());
			} else if("frequency_type".equals(name) || "frequency_interval".equals(name) || "frequency_times".equals(name) || "invoked".equals(name)) {
				row.put(name, Integer.parseInt(value.trim()));
			} else if("currency".equals(name) && value.trim().length() <= 0) {
				row.putNull(name);
			} else {
				row.put(name, value);
			}
		}
	}
}
