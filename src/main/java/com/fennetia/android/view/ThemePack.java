/*
 * Keeps one static theme registry loaded from a zip archive. parseTheme records where the archive
 * came from: Resources with a raw id, AssetManager with an asset name, ContentResolver with a Uri,
 * or a File. It then reads the archive's theme.xml into themes. loadBitmap later reopens that same
 * source to pull .png entries on demand and caches them through soft references. getThemeValue
 * resolves a key with fallback to the "default" theme, createDrawable turns such a value into a
 * bitmap, a color or a tint, and applyThemeToView combines both to style views. Loading a new
 * theme or calling clear() empties every map and recycles cached bitmaps, so a theme must be
 * loaded before lookups return anything.
 */
package com.fennetia.android.view;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.fennetia.android.format.MiscUtils;

public class ThemePack {

    /**
     * Group 1 is an optional leading "+" and group 2 the rest, trimmed. For example, "+ #FF0000"
     * gives "+" and "#FF0000", and "#00FF00" gives "" and "#00FF00".
     */
    private static final Pattern colorPattern = Pattern.compile("^\\s*([+]?)\\s*(.*?)\\s*$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * Arguments of the last load: either two elements (an owner and a locator) or one File.
     * loadBitmap reopens the archive from them.
     */
    private static final ArrayList sources = new ArrayList();

    /**
     * Maps a theme id to a LinkedHashMap of key to trimmed string. It is package-visible so
     * ThemeHandler can fill it during parsing.
     */
    static final LinkedHashMap themes = new LinkedHashMap();

    /**
     * Maps a resource name to a SoftReference to its Bitmap, or to null for a name already
     * searched and not found. An ArrayList value is read as a source of its own.
     */
    private static final LinkedHashMap bitmapCache = new LinkedHashMap();

    /**
     * Returns the bitmap for an archive entry name, or null. A live cached reference is returned
     * without I/O. An absent entry, or a reference the collector has cleared, triggers a scan of
     * the archive. A cached null is a known miss and returns null at once.
     */
    public static synchronized Bitmap loadBitmap(String resourceName) throws IOException {

        Object tempObject = bitmapCache.get(resourceName);
        // Null unless the entry is a SoftReference whose bitmap has not been collected.
        Bitmap bitmap = (tempObject instanceof SoftReference) ? (Bitmap)((SoftReference)tempObject).get() : null;

        // containsKey separates "never looked up" from a stored null miss, which falls through to
        // the final else branch.
        if (!bitmapCache.containsKey(resourceName) || (tempObject instanceof SoftReference)) {

            if (bitmap == null) {

                InputStream src = null;

                try {

                    // Same source dispatch as parseTheme. A source of any other shape leaves src
                    // null, and the name gets cached as a miss.
                    if (sources.size() == 2) {

                        if ((sources.get(0) instanceof Resources) && (sources.get(1) instanceof Integer)) {

                            src = ((Resources)sources.get(0)).openRawResource((Integer)sources.get(1));
                        }
                        else if ((sources.get(0) instanceof AssetManager) && (sources.get(1) instanceof String)) {

                            src = ((AssetManager)sources.get(0)).open((String)sources.get(1));
                        }
                        else if ((sources.get(0) instanceof ContentResolver) && (sources.get(1) instanceof Uri)) {

                            src = ((ContentResolver)sources.get(0)).openInputStream((Uri)sources.get(1));
                        }
                    }
                    else if ((sources.size() == 1) && (sources.get(0) instanceof File)) {

                        src = new FileInputStream((File)sources.get(0));
                    }

                    if (src != null) {

                        final ZipInputStream zin = new ZipInputStream(src);

                        try {

                            ZipEntry zipEntry = null;

                            // Entries are read in archive order, and the first whose trimmed name
                            // equals resourceName exactly, case-sensitive, is decoded.
                            while ((zipEntry = zin.getNextEntry()) != null) {

                                if (zipEntry.getName().trim().equals(resourceName)) {

                                    // The zip stream is positioned at the matched entry's data, so
                                    // decoding reads just that entry.
                                    bitmap = MiscUtils.decodeBitmap(zin);

                                    break;
                                }
                            }
                        }
                        finally {

                            zin.close();
                        }
                    }
                }
                finally {

                    // Runs even when opening or decoding throws. In that case the put below is
                    // skipped, so nothing is cached.
                    if (src != null) {

                        src.close();
                    }
                }

                // A miss is stored as null. For example, when "a.png" is absent, the next call
                // finds the key with a null value and returns null without reopening the archive.
                bitmapCache.put(resourceName, (bitmap != null) ? new SoftReference(bitmap) : null);
            }
        }
        else if (tempObject instanceof ArrayList) {

            // The entry names its own source, so the bitmap is decoded directly and not cached
            bitmap = null;

            InputStream src = null;

            try {

                ArrayList list = (ArrayList)tempObject;

                // Uses the same owner-plus-locator or single-File layout as sources, but the
                // stream is decoded as a whole image rather than scanned as a zip.
                if (list.size() == 2) {

                    if ((list.get(0) instanceof Resources) && (list.get(1) instanceof Integer)) {

                        src = ((Resources)list.get(0)).openRawResource((Integer)list.get(1));
                    }
                    else if ((list.get(0) instanceof AssetManager) && (list.get(1) instanceof String)) {

                        src = ((AssetManager)list.get(0)).open((String)list.get(1));
                    }
                    else if ((list.get(0) instanceof ContentResolver) && (list.get(1) instanceof Uri)) {

                        src = ((ContentResolver)list.get(0)).openInputStream((Uri)list.get(1));
                    }
                }
                else if ((list.size() == 1) && (list.get(0) instanceof File)) {

                    src = new FileInputStream((File)list.get(0));
                }

                if (src != null) {

                    bitmap = MiscUtils.decodeBitmap(src);
                }
            }
            finally {

                if (src != null) {

                    src.close();
                }
            }
        }
        else {

            // Reached for a stored null (a known miss) or any unrecognised cached value.
            bitmap = null;
        }

        return bitmap;
    }

    /**
     * Sets bounds in place and returns the same drawable, and null passes through. When both sizes
     * are positive they are used as given. When only one is, the other follows the intrinsic
     * aspect ratio, and when neither is, the intrinsic size is used.
     */
    private static synchronized Drawable applyBounds(Drawable src, float width, float height) {

        if (src != null) {

            if ((width > 0) || (height > 0)) {

                if ((width > 0) && (height > 0)) {

                    src.setBounds(0, 0, (int)width, (int)height);
                }
                else if (width > 0) {

                    // For example, width 48 on a 100x50 drawable gives a height of 48*50/100 = 24.
                    src.setBounds(0, 0, (int)width, (int)((width * src.getIntrinsicHeight()) / src.getIntrinsicWidth()));
                }
                else {

                    // For example, height 30 on a 100x50 drawable gives a width of 30*100/50 = 60.
                    src.setBounds(0, 0, (int)((height * src.getIntrinsicWidth()) / src.getIntrinsicHeight()), (int)height);
                }
            }
            else {

                src.setBounds(0, 0, src.getIntrinsicWidth(), src.getIntrinsicHeight());
            }
        }

        return src;
    }

    /**
     * Turns a theme value into a drawable, or returns null. A value ending in ".png" is loaded
     * from the archive. A "+color" value with a non-null defaultDrawable tints that drawable and
     * returns the same object. Any other color gives a new ColorDrawable. Errors such as an
     * unparsable color or an I/O failure are logged and give null.
     */
    public static synchronized Drawable createDrawable(Drawable defaultDrawable, String value) {

        Drawable result = null;

        try {

            if (value != null) {

                // The suffix test ignores case, but the trimmed value keeps its case for the
                // archive lookup, so "A.PNG" only matches an entry named "A.PNG".
                if (value.trim().toLowerCase().endsWith(".png")) {

                    Bitmap bitmap = loadBitmap(value.trim());

                    if (bitmap != null) {

                        result = new SafeBitmapDrawable(bitmap);
                    }
                }
                else if (value.trim().length() > 0) {

                    Matcher m = colorPattern.matcher(value.trim());

                    if (m.matches()) {

                        // With no "+", or nothing to tint, the color replaces the drawable. For
                        // example, "#80FF0000" gives a new ColorDrawable.
                        if ((defaultDrawable == null) || (m.group(1) == null) || (m.group(1).trim().length() == 0)) {

                            result = new ColorDrawable(Color.parseColor(m.group(2).trim()));
                        }
                        else if (("+".equalsIgnoreCase(m.group(1).trim())) && (defaultDrawable != null)) {

                            // A leading "+" tints the existing drawable instead of replacing it
                            defaultDrawable.setColorFilter(Color.parseColor(m.group(2).trim()), PorterDuff.Mode.MULTIPLY);
                            // The same instance comes back, so callers comparing old and new by
                            // identity see no change even though the tint was applied in place.
                            result = defaultDrawable;
                        }
                    }
                }
            }
        }
        catch (Exception e) {

            Log.e("AndroidLib", e.getMessage(), e);
        }

        return result;
    }

    /**
     * Looks the key up in the named theme, then in "default" whenever that gives null. This covers
     * a null or "default" theme, an unknown theme, an absent key and a key stored with a null
     * value. For example, when "dark" lacks "button_color", the "default" value is returned. The
     * result is null if neither theme has it.
     */
    public static synchronized String getThemeValue(String theme, String key) {

        String result = null;

        if ((theme == null) || "default".equals(theme)) {

            result = null;
        }
        else {

            LinkedHashMap map = (LinkedHashMap)themes.get(theme);

            if (map != null) {

                result = (String)map.get(key);
            }
            else {

                result = null;
            }
        }

        if (result == null) {

            LinkedHashMap map = (LinkedHashMap)themes.get("default");

            if (map != null) {

                result = (String)map.get(key);
            }
            else {

                result = null;
            }
        }

        return result;
    }

    /**
     * Replaces all loaded themes and cached bitmaps with those from the asset archive, which is
     * also reopened later for .png entries.
     */
    public static synchronized void loadThemeFromAssets(AssetManager assets, String asset) throws IOException, ParserConfigurationException, SAXException {

        ArrayList objects = new ArrayList();
        objects.add(assets);
        objects.add(asset);

        parseTheme(objects);
    }

    /**
     * Styles v from the theme by style prefixes. The scenario bits select what is applied: 1 for
     * background, 2 for font, 4 for style and 8 for text color. For example, styles
     * "primary,large" with scenario 15 reads "primary_background", "primary_font" and so on, then
     * the same keys with "large_", so later prefixes override earlier ones. Compound or image
     * drawables then come from the view's own descriptors. An exception is logged, and it stops
     * the rest of this view and its children.
     */
    public static synchronized void applyThemeToView(View v, String theme, String styles, int scenario, boolean applyRecursively) {

        if (v != null) {

            try {

                theme = (theme != null) ? theme.trim() : null;
                
                ArrayList prefixes = new ArrayList();
                
                styles = (styles != null) ? styles.trim() : "";
                
                // Any of | + , ; & separates names, and empty pieces such as the one in "a||b" are
                // dropped by the check below.
                String[] nodes = styles.split("[|+,;&]");
                
                if ((nodes != null) && (nodes.length > 0)) {
                    
                    for (String node : nodes) {
                        
                        if ((node != null) && (node.trim().length() > 0)) {
                            
                            node = node.trim() + "_";
                            
                            // Duplicates are dropped while first-seen order is kept, so "a,b,a"
                            // gives "a_", "b_".
                            if (!prefixes.contains(node)) {
                                
                                prefixes.add(node);
                            }
                        }
                    }
                }
                
                // With no style names, the bare keys such as "background" and "color" are used.
                if (prefixes.isEmpty()) {
                    
                    prefixes.add("");
                }
                
                for (String prefix : (ArrayList<String>)prefixes) {
                                        
                    String value;

                    if ((scenario & 1) != 0) {

                        value = ThemePack.getThemeValue(theme, prefix + "background");

                        if ((value != null) && (value.trim().length() > 0)) {

                            // A DrawableButton is themed through its button drawable rather than
                            // the view background.
                            Drawable oldBackground = (v instanceof DrawableButton) ? ((DrawableButton)v).getButtonDrawable() : v.getBackground(),
                                     newBackground = ThemePack.createDrawable(oldBackground, value.trim());

                            // Skipped when creation failed, or when a "+" tint already changed the
                            // current drawable in place.
                            if ((newBackground != null) && (newBackground != oldBackground)) {

                                if (v instanceof DrawableButton) {

                                    ((DrawableButton)v).setButtonDrawable(newBackground);
                                }
                                else {

                                    v.setBackgroundDrawable(newBackground);
                                }
                            }
                        }
                    }

                    if (v instanceof TextView) {

                        // Font and style are applied together. When only a style is given, the
                        // family passed is null.
                        value = ((scenario & 2) != 0) ? ThemePack.getThemeValue(theme, prefix + "font") : null;

                        String value2 = ((scenario & 4) != 0) ? ThemePack.getThemeValue(theme, prefix + "style") : null;

                        if (((value != null) && (value.trim().length() > 0)) || ((value2 != null) && (value2.trim().length() > 0))) {

                            int style = 0;

                            if ((value2 != null) && (value2.trim().length() > 0)) {

                                // Tokens are "|"-separated and case-insensitive, and unknown
                                // tokens are ignored. For example, "bold|italic" gives
                                // BOLD|ITALIC, and BOLD_ITALIC sets both bits at once.
                                String[] tempArr = value2.trim().split("[|]");

                                for (String temp : tempArr) {

                                    temp = temp.trim();

                                    if (temp.length() > 0) {

                                        if (temp.equalsIgnoreCase("BOLD")) {

                                            style |= Typeface.BOLD;
                                        }
                                        else if (temp.equalsIgnoreCase("ITALIC")) {

                                            style |= Typeface.ITALIC;
                                        }
                                        else if (temp.equalsIgnoreCase("BOLD_ITALIC")) {

                                            style = Typeface.BOLD_ITALIC;
                                        }
                                    }
                                }
                            }

                            ((TextView)v).setTypeface(Typeface.create((value != null) ? value.trim() : null, style));
                        }

                        value = ((scenario & 8) != 0) ? ThemePack.getThemeValue(theme, prefix + "color") : null;

                        if ((value != null) && (value.trim().length() > 0)) {

                            Matcher m = colorPattern.matcher(value.trim());

                            // A leading "+" is accepted here but dropped, because only group 2 is
                            // parsed.
                            if (m.matches()) {

                                ((TextView)v).setTextColor(Color.parseColor(m.group(2).trim()));
                            }
                        }
                    }
                }

                // Slots follow the left, top, right, bottom order of compound drawables: title
                // goes left, caption top, subtitle right and footer bottom. Each descriptor goes
                // through createDrawable with the current drawable in its slot.
                if ((v instanceof ThemeLayout) && (v instanceof TextView)) {

                    Drawable[] oldDrawables = ((TextView)v).getCompoundDrawables();

                    if (oldDrawables == null) {

                        oldDrawables = new Drawable[4];
                    }

                    Drawable[] newDrawables = null;

                    if ((((ThemeLayout)v).getTitle() != null) && (((ThemeLayout)v).getTitle().trim().length() > 0)) {

                        newDrawables = new Drawable[]{createDrawable(oldDrawables[0], ((ThemeLayout)v).getTitle().trim()), oldDrawables[1], oldDrawables[2], oldDrawables[3]};

                        // A failed creation keeps the previous drawable in that slot.
                        newDrawables[0] = newDrawables[0] == null ? oldDrawables[0] : newDrawables[0];

                        // setCompoundDrawables uses each drawable's own bounds, so a drawable
                        // without bounds set here would not be sized.
                        applyBounds(newDrawables[0], ((ThemeLayout)v).getTitleWidth(), ((ThemeLayout)v).getTitleHeight());
                    }
                    else {

                        // A copy, so the later slots can be replaced without writing into the
                        // array read from the view.
                        newDrawables = new Drawable[]{oldDrawables[0], oldDrawables[1], oldDrawables[2], oldDrawables[3]};
                    }

                    if ((((ThemeLayout)v).getCaption() != null) && (((ThemeLayout)v).getCaption().trim().length() > 0)) {

                        newDrawables[1] = createDrawable(oldDrawables[1], ((ThemeLayout)v).getCaption().trim());

                        newDrawables[1] = newDrawables[1] == null ? oldDrawables[1] : newDrawables[1];

                        applyBounds(newDrawables[1], ((ThemeLayout)v).getCaptionWidth(), ((ThemeLayout)v).getCaptionHeight());
                    }

                    if ((((ThemeLayout)v).getSubtitle() != null) && (((ThemeLayout)v).getSubtitle().trim().length() > 0)) {

                        newDrawables[2] = createDrawable(oldDrawables[2], ((ThemeLayout)v).getSubtitle().trim());

                        newDrawables[2] = newDrawables[2] == null ? oldDrawables[2] : newDrawables[2];

                        applyBounds(newDrawables[2], ((ThemeLayout)v).getSubtitleWidth(), ((ThemeLayout)v).getSubtitleHeight());
                    }

                    if ((((ThemeLayout)v).getFooter() != null) && (((ThemeLayout)v).getFooter().trim().length() > 0)) {

                        newDrawables[3] = createDrawable(oldDrawables[3], ((ThemeLayout)v).getFooter().trim());

                        newDrawables[3] = newDrawables[3] == null ? oldDrawables[3] : newDrawables[3];

                        applyBounds(newDrawables[3], ((ThemeLayout)v).getFooterWidth(), ((ThemeLayout)v).getFooterHeight());
                    }

                    ((TextView)v).setCompoundDrawables(newDrawables[0], newDrawables[1], newDrawables[2], newDrawables[3]);
                }
                else if ((v instanceof Labeled) && (v instanceof ImageView)) {

                    // The label describes the image the same way a background value does, so
                    // ".png", a color or a "+" tint all work.
                    if ((((Labeled)v).getLabel() != null) && (((Labeled)v).getLabel().trim().length() > 0)) {

                        Drawable oldImage = ((ImageView)v).getDrawable(),
                                 newImage = createDrawable(oldImage, ((Labeled)v).getLabel().trim());

                        if ((newImage != null) && (newImage != oldImage)) {

                            ((ImageView)v).setImageDrawable(newImage);
                        }
                    }
                }

                if (applyRecursively && (v instanceof ViewGroup)) {

                    for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {

                        // Children get the already-trimmed theme and styles, so a whole subtree
                        // shares one set of prefixes.
                        applyThemeToView(((ViewGroup)v).getChildAt(i), theme, styles, scenario, applyRecursively);
                    }
                }
            }
            catch (Exception e) {

                Log.e("AndroidLib", e.getMessage(), e);
            }
        }
    }

    /**
     * Clears each TextAccessor's styles string, recursively if asked, by calling setText(null).
     * Nothing already drawn changes. Later theming of these views uses the bare, unprefixed keys.
     * This method does not take the class lock.
     */
    public static void resetTheme(View v, boolean applyRecursively) {

        if (v != null) {

            if (v instanceof TextAccessor) {

                ((TextAccessor)v).setText(null);
            }

            if (applyRecursively && (v instanceof ViewGroup)) {

                for (int i = 0; i < ((ViewGroup)v).getChildCount(); i++) {

                    ThemePack.resetTheme(((ViewGroup)v).getChildAt(i), applyRecursively);
                }
            }
        }
    }

    /**
     * Replaces all loaded themes and cached bitmaps with those from the file, which is also
     * reopened later for .png entries.
     */
    public static synchronized void loadThemeFromFile(File file) throws IOException, ParserConfigurationException, SAXException {

        ArrayList objects = new ArrayList();
        objects.add(file);

        parseTheme(objects);
    }

    /**
     * Order matters: the old state is cleared and its bitmaps recycled, the new source is
     * recorded, and then the first entry named theme.xml (trimmed, any case) is parsed into
     * themes. A source of unrecognised shape, or an archive without theme.xml, leaves no themes.
     * An exception propagates after the old state is already gone.
     */
    @SuppressWarnings("unchecked")
    private static synchronized void parseTheme(ArrayList objects) throws IOException, ParserConfigurationException, SAXException {

        sources.clear();
        themes.clear();

        // Bitmaps still reachable are recycled before their references are dropped.
        for (String bitmap : (Set<String>)bitmapCache.keySet()) {

            Object temp = bitmapCache.get(bitmap);

            if (temp instanceof SoftReference) {

                Bitmap entry = (Bitmap)((SoftReference)temp).get();

                if (entry != null) {

                    entry.recycle();
                }
            }
        }

        bitmapCache.clear();

        // Stored before parsing so loadBitmap can reopen the same archive later.
        sources.addAll(objects);

        InputStream src = null;

        if (sources.size() == 2) {

            if ((sources.get(0) instanceof Resources) && (sources.get(1) instanceof Integer)) {

                src = ((Resources)sources.get(0)).openRawResource((Integer)sources.get(1));
            }
            else if ((sources.get(0) instanceof AssetManager) && (sources.get(1) instanceof String)) {

                src = ((AssetManager)sources.get(0)).open((String)sources.get(1));
            }
            else if ((sources.get(0) instanceof ContentResolver) && (sources.get(1) instanceof Uri)) {

                src = ((ContentResolver)sources.get(0)).openInputStream((Uri)sources.get(1));
            }
        }
        else if ((sources.size() == 1) && (sources.get(0) instanceof File)) {

            src = new FileInputStream((File)sources.get(0));
        }

        if (src != null) {

            // ThemeInputStream keeps a close on the zip stream, for example by the parser, from
            // closing src, which the finally block closes once.
            final ZipInputStream zin = new ThemeInputStream(src);

            try {

                ZipEntry zipEntry = null;

                while ((zipEntry = zin.getNextEntry()) != null) {

                    if ("theme.xml".equalsIgnoreCase(zipEntry.getName().trim())) {

                        final XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();

                        // External entities in theme files resolve to empty input
                        reader.setEntityResolver(new EntityResolver() {

                            @Override
                            public InputSource resolveEntity(String publicId, String systemId) {

                                return new InputSource(new StringReader(""));
                            }
                        });

                        reader.setContentHandler(new ThemePack$ThemeHandler());

                        reader.parse(new InputSource(zin));

                        // Only the first matching entry is parsed.
                        break;
                    }
                }
            }
            finally {

                src.close();
            }
        }
    }

    /**
     * Empties the registry. Afterwards getThemeValue returns null and loadBitmap caches a miss for
     * every name. Runs under the class lock.
     */
    public static synchronized void clear() {

        sources.clear();
        themes.clear();

        // Same release sequence as parseTheme, but no new source is recorded afterwards.
        for (String bitmap : (Set<String>)bitmapCache.keySet()) {

            Object temp = bitmapCache.get(bitmap);

            if (temp instanceof SoftReference) {

                Bitmap entry = (Bitmap)((SoftReference)temp).get();

                if (entry != null) {

                    entry.recycle();
                }
            }
        }

        bitmapCache.clear();
    }
}
