/*
 * SAX handler that copies the version, name and thumbnail attributes of a ThemePack element into
 * the given ThemePack2.
 */
package com.fennetia.android.view;

import com.fennetia.android.format.MiscUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class ThemePackHandler extends DefaultHandler {
    @Override
    public final void startElement(String uri, String localName,
            String qualifiedName, Attributes atts) throws SAXException {
        super.startElement(uri, localName, qualifiedName, atts);
        final String tag = MiscUtils.firstNonEmpty(qualifiedName, localName);
        // Suffix matching also accepts names such as ns:ThemePack; each later match overwrites the
        // values set by earlier ones.
        if (tag.endsWith("ThemePack")) {
            pack.version = MiscUtils.getAttributeValue(atts, "version");
            pack.title = MiscUtils.getAttributeValue(atts, "name");
            pack.thumbnailName = MiscUtils.getAttributeValue(atts, "thumbnail");
        }
    }

    ThemePackHandler(ThemePack2 pack) {
        this.pack = pack;
    }

    final ThemePack2 pack;
}
