/*
 * SAX handler that fills ThemePack.themes from theme.xml. It reacts only to "theme" elements,
 * matched case-insensitively on the qualified or local name. Each element's id attribute picks the
 * map, and a missing or blank id falls back to "default". Every other attribute is copied into
 * that map with its value trimmed. Two elements with the same id merge into one map, and on a
 * repeated key the later value wins.
 */
package com.fennetia.android.view;

import java.util.LinkedHashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.fennetia.android.format.MiscUtils;

class ThemePack$ThemeHandler extends DefaultHandler {

    private String themeId;

    private LinkedHashMap theme;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {

        super.startElement(uri, localName, qName, attributes);

        String tagName = MiscUtils.firstNonEmpty(qName, localName);

        if ("theme".equalsIgnoreCase(tagName)) {

            themeId = MiscUtils.getAttributeValue(attributes, "id");
            // For example, id=" dark " becomes "dark", and id="  " becomes "default".
            themeId = (themeId != null) && (themeId.trim().length() > 0) ? themeId.trim() : "default";

            // Reusing an existing map is what lets repeated elements with one id merge instead of
            // replacing each other.
            theme = (LinkedHashMap)ThemePack.themes.get(themeId);

            if (theme == null) {

                theme = new LinkedHashMap();
                ThemePack.themes.put(themeId, theme);
            }

            String key,
                   value;

            for (int i = 0; i < attributes.getLength(); i++) {

                key = MiscUtils.firstNonEmpty(attributes.getQName(i), attributes.getLocalName(i));

                // The id only selects the map, so it is not stored as a theme key.
                if ("id".equals(key)) {

                    continue;
                }

                value = attributes.getValue(i);

                theme.put(key, value != null ? value.trim() : null);
            }
        }
    }
}
