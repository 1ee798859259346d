/*
 * Tests ThemePack, which loads a zipped theme pack of XML and images into shared static state. The
 * tests cover how it looks up theme values with a fallback to the theme that has no id, how it
 * turns strings into drawables, and how it styles views by style prefixes and scenario bits.
 * ThemePack's state is static, so @Before reloads the same pack before every test, and one test
 * then replaces it with a second pack. pack() writes each zip into a temporary folder, with a red
 * PNG icon of chosen size and a decoy entry. TitledActivity supplies the "dark" section that the
 * themed widgets read on their own.
 */
package com.fennetia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.ispend.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    /**
     * The theme without an id is the default. The tests expect "dark" to merge the nested,
     * mixed-case, padded THEME element with the later theme element, with ids and values trimmed.
     */
    private static final String THEME_XML = "<?xml version=\"1.0\"?>\n<pack>\n"
            + "  <theme background=\"#00FFFF\" base_background=\"#101010\" header_color=\"#0000FF\""
            + " button_background=\"#FF0000\" button_color=\"#00FF00\" button_style=\"bold\" tint_background=\"+#808080\"/>\n"
            + "  <group><THEME id=\" dark \" button_color=\" #FFFFFF \" header_style=\"italic\"/></group>\n"
            + "  <theme id=\"dark\" header_color=\"#FF00FF\"/>\n"
            + "</pack>\n";

    /** An Activity whose widgets take their theme from the "dark" section, like the app's screens. */
    public static class TitledActivity extends Activity implements Titled {
        @Override
        public String getThemePack() {
            return "dark";
        }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;

    @Before
    public void loadPack() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // The XML entry's name is in mixed case, and the icon is 4 by 2 pixels.
        ThemePack.loadThemeFromFile(pack("pack.zip", "Theme.XML", THEME_XML, 4, 2));
    }

    @Test
    public void loadedPackMergesThemesByIdAndLooksUpMissingKeysInTheDefaultTheme() throws Exception {
        assertEquals("#FFFFFF", ThemePack.getThemeValue("dark", "button_color"));
        assertEquals("#FF00FF", ThemePack.getThemeValue("dark", "header_color"));
        assertEquals("italic", ThemePack.getThemeValue("dark", "header_style"));
        // dark has no button_background, so the value comes from the default theme.
        assertEquals("#FF0000", ThemePack.getThemeValue("dark", "button_background"));
        assertEquals("#00FF00", ThemePack.getThemeValue("unknown", "button_color"));
        assertEquals("#00FF00", ThemePack.getThemeValue(null, "button_color"));
        // The id attribute is not offered as a theme value.
        assertNull(ThemePack.getThemeValue("dark", "id"));
        assertNull(ThemePack.getThemeValue("dark", "no_such_key"));
        assertEquals(4, ThemePack.loadBitmap("icon.png").getWidth());

        // A new pack replaces every theme and every cached image of the previous one.
        ThemePack.loadThemeFromFile(pack("second.zip", "theme.xml",
                "<theme footer_color=\"#123456\"/>", 6, 3));
        // The second pack has only a default theme, so dark now falls back to it and button_color
        // is gone.
        assertNull(ThemePack.getThemeValue("dark", "button_color"));
        assertEquals("#123456", ThemePack.getThemeValue("dark", "footer_color"));
        // The width of 6 shows that the new pack's icon replaced the cached 4-pixel one.
        assertEquals(6, ThemePack.loadBitmap("icon.png").getWidth());
    }

    @Test
    public void createDrawableReadsPackImagesColoursAndPlusTints() {
        // The name is trimmed before lookup, and the height matches the 4 by 2 icon.
        Drawable image = ThemePack.createDrawable(null, " icon.png ");
        assertTrue(image instanceof BitmapDrawable);
        assertEquals(2, ((BitmapDrawable) image).getBitmap().getHeight());
        // Image names match case-sensitively, so "Icon.png" finds nothing.
        assertNull(ThemePack.createDrawable(null, "Icon.png"));
        assertNull(ThemePack.createDrawable(null, "missing.PNG"));

        assertEquals(Color.RED, ((ColorDrawable) ThemePack.createDrawable(null, "#FF0000")).getColor());
        ColorDrawable old = new ColorDrawable(Color.WHITE);
        assertEquals(Color.RED, ((ColorDrawable) ThemePack.createDrawable(old, "#FF0000")).getColor());
        // A plain colour makes a new drawable, and the one passed in keeps its white.
        assertEquals(Color.WHITE, old.getColor());

        // "+" tints the given drawable in place; with nothing to tint it makes a plain colour.
        assertSame(old, ThemePack.createDrawable(old, " + #00FF00"));
        assertNotNull(old.getColorFilter());
        assertEquals(Color.GREEN, ((ColorDrawable) ThemePack.createDrawable(null, "+#00FF00")).getColor());

        assertNull(ThemePack.createDrawable(null, "not a colour"));
        assertNull(ThemePack.createDrawable(null, "  "));
        assertNull(ThemePack.createDrawable(null, null));
    }

    @Test
    public void applyThemeToViewAppliesTheScenarioBitsForEachStylePrefixInTurn() {
        // The background is set only for scenario bit 1. The text colour is not touched.
        TextView text = new TextView(context);
        int defaultColour = text.getCurrentTextColor();
        ThemePack.applyThemeToView(text, "dark", "button", 1, false);
        assertEquals(Color.RED, ((ColorDrawable) text.getBackground()).getColor());
        assertEquals(defaultColour, text.getCurrentTextColor());

        // Later prefixes override earlier ones: header's colour and style win over button's.
        text = new TextView(context);
        // The id is padded and "|" separates the prefixes. Bits 14 lack bit 1, so no background is
        // set, but colour and style are.
        ThemePack.applyThemeToView(text, " dark ", "button | header", 14, false);
        assertNull(text.getBackground());
        assertEquals(0xFFFF00FF, text.getCurrentTextColor());
        assertEquals(Typeface.ITALIC, text.getTypeface().getStyle());
        // With ";" and the order reversed, button's white bold overrides header.
        ThemePack.applyThemeToView(text, "dark", "header;button", 14, false);
        assertEquals(Color.WHITE, text.getCurrentTextColor());
        assertEquals(Typeface.BOLD, text.getTypeface().getStyle());

        // No usable prefix reads the plain keys; recursion themes the children too.
        LinearLayout group = new LinearLayout(context);
        TextView child = new TextView(context);
        group.addView(child);
        // " , " gives no usable prefix, so the plain background key, #00FFFF, is read. Without
        // recursion the child is left alone.
        ThemePack.applyThemeToView(group, "dark", " , ", 1, false);
        assertEquals(Color.CYAN, ((ColorDrawable) group.getBackground()).getColor());
        assertNull(child.getBackground());
        ThemePack.applyThemeToView(group, "dark", "button", 1, true);
        assertEquals(Color.RED, ((ColorDrawable) child.getBackground()).getColor());

        // A "+" background tints the drawable already there instead of replacing it.
        View tinted = new View(context);
        ColorDrawable existing = new ColorDrawable(Color.WHITE);
        tinted.setBackground(existing);
        // Bits 15 include the background. The tint prefix reads tint_background, whose "+" value
        // tints the existing drawable.
        ThemePack.applyThemeToView(tinted, "dark", "tint", 15, false);
        assertSame(existing, tinted.getBackground());
        assertNotNull(existing.getColorFilter());

        // A check box takes the background as its button mark and keeps its own background.
        ThemedCheckBox box = new ThemedCheckBox(context);
        Drawable boxBackground = box.getBackground();
        ThemePack.applyThemeToView(box, "dark", "button", 1, false);
        // The check box's button drawable takes the red button_background.
        assertEquals(Color.RED, ((ColorDrawable) box.getButtonDrawable()).getColor());
        assertSame(boxBackground, box.getBackground());
    }

    @Test
    public void themedButtonFromStyledAttributesTakesItsThemeAndCompoundDrawables() {
        Activity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // The left drawable is the pack icon. The top drawable is a colour with explicit size. The
        // bottom drawable names an image the pack lacks.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.styles, "button")
                .addAttribute(R.attr.applyOnCreate, "true")
                .addAttribute(R.attr.leftDrawable, "icon.png")
                .addAttribute(R.attr.leftWidth, "8px")
                .addAttribute(R.attr.topDrawable, "#0000FF")
                .addAttribute(R.attr.topWidth, "10px")
                .addAttribute(R.attr.topHeight, "3px")
                .addAttribute(R.attr.bottomDrawable, "missing.png")
                .build();

        // applyOnCreate themes the button in its constructor, before it is attached.
        ThemedButton button = new ThemedButton(activity, attrs);
        assertEquals(Color.RED, ((ColorDrawable) button.getBackground()).getColor());
        assertEquals(Color.WHITE, button.getCurrentTextColor());
        assertEquals(Typeface.BOLD, button.getTypeface().getStyle());
        Drawable[] drawables = button.getCompoundDrawables();
        assertEquals(8, drawables[0].getBounds().width());
        // Only the width is given, so the 4 by 2 icon is scaled to 8 wide and keeps its ratio: 8 /
        // 4 × 2 = 4.
        assertEquals(4, drawables[0].getBounds().height());
        assertEquals(Color.BLUE, ((ColorDrawable) drawables[1]).getColor());
        assertEquals(10, drawables[1].getBounds().width());
        assertEquals(3, drawables[1].getBounds().height());
        // Index 2 (right) was never set, and the bottom image is missing from the pack.
        assertNull(drawables[2]);
        assertNull(drawables[3]);

        // Outside a Titled context the same attributes theme nothing.
        ThemedButton plain = new ThemedButton(new ContextWrapper(activity), attrs);
        assertFalse(plain.getBackground() instanceof ColorDrawable);
        assertNull(plain.getCompoundDrawables()[0]);
    }

    @Test
    public void mainLayoutIsThemedOnAttachAndResetThemeFallsBackToThePlainKeys() {
        Activity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // The layout's themed views are expected to style themselves when attached.
        activity.setContentView(R.layout.main);
        ShadowLooper.idleMainLooper();
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.title_main).getParent();
        TextView title = activity.findViewById(R.id.title_main);
        Button newSpend = activity.findViewById(R.id.main_new_spend);
        Button system = activity.findViewById(R.id.main_system);
        // The root's colour matches the pack's base_background.
        assertEquals(0xFF101010, ((ColorDrawable) root.getBackground()).getColor());
        assertEquals(0xFFFF00FF, title.getCurrentTextColor());
        assertEquals(Typeface.ITALIC, title.getTypeface().getStyle());
        assertEquals(Color.RED, ((ColorDrawable) newSpend.getBackground()).getColor());
        assertEquals(Color.WHITE, newSpend.getCurrentTextColor());

        // Without recursion only the layout loses its styles; the next attach shows it.
        ThemePack.resetTheme(root, false);
        // reattach makes the attach step run again, which reapplies what is left of the styles.
        reattach(root);
        assertEquals(Color.CYAN, ((ColorDrawable) root.getBackground()).getColor());
        // Without recursion the buttons keep their button styles.
        assertEquals(Color.RED, ((ColorDrawable) system.getBackground()).getColor());

        ThemePack.resetTheme(root, true);
        reattach(root);
        assertEquals(Color.CYAN, ((ColorDrawable) newSpend.getBackground()).getColor());
        // With recursion the buttons lose their styles too and fall back to the plain cyan
        // background.
        assertEquals(Color.CYAN, ((ColorDrawable) system.getBackground()).getColor());
    }

    private static void reattach(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        // Removing and re-adding the view makes it detach and attach again. Idling runs any work
        // posted on attach.
        parent.removeView(view);
        parent.addView(view);
        ShadowLooper.idleMainLooper();
    }

    private File pack(String name, String xmlName, String xml, int iconWidth, int iconHeight) throws Exception {
        Bitmap icon = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = new File(folder.getRoot(), name);
        // try-with-resources closes the stream, which writes the zip's central directory before
        // the file is read. The readme entry checks that files that are not themes are skipped.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("readme.txt"));
            zip.write("not a theme".getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry(xmlName));
            zip.write(xml.getBytes("UTF-8"));
            zip.putNextEntry(new ZipEntry("icon.png"));
            zip.write(png.toByteArray());
        }
        return file;
    }
}
