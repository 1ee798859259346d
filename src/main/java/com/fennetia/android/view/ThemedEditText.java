/*
 * Extends EditText with theme support and a set of layout values read from XML. Both constructors
 * that take an AttributeSet fill the theme name, the themeImmediate flag, four strings and eight
 * dimensions from the ThemedEditText styleable. They then apply the theme right away if the flag
 * is set; otherwise onAttachedToWindow applies it on each attach. The ThemeLayout getters return
 * the stored values, with dimensions left at -1 when an attribute is absent. applyTheme calls
 * ThemePack.applyThemeToView only when the Context implements Titled.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import com.fennetia.android.StyleableResourceIds;

public class ThemedEditText extends EditText
        implements TextAccessor, ThemeLayout {

	public ThemedEditText(Context context) {
		super(context);

        // Field initializers have already run and nothing here sets themeImmediate, so it is false
        // and this branch does not fire.
        if (themeImmediate) {
            applyTheme();
        }
	}

	public ThemedEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedEditText);

        themeName = typedArray.getString(StyleableResourceIds.ThemedEditText_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedEditText_themeImmediate, false);
        fontFamily = typedArray.getString(StyleableResourceIds.ThemedEditText_fontFamily);
        // getDimension scales the XML value to pixels; for example, 4dp on a density 2.0 screen
        // yields 8f. The -1f default marks an absent attribute.
        borderWidth = typedArray.getDimension(StyleableResourceIds.ThemedEditText_borderWidth, -1f);
        borderRadius = typedArray.getDimension(StyleableResourceIds.ThemedEditText_borderRadius, -1f);
        typeface = typedArray.getString(StyleableResourceIds.ThemedEditText_typeface);
        marginStart = typedArray.getDimension(StyleableResourceIds.ThemedEditText_marginStart, -1f);
        marginEnd = typedArray.getDimension(StyleableResourceIds.ThemedEditText_marginEnd, -1f);
        textColor = typedArray.getString(StyleableResourceIds.ThemedEditText_textColor);
        paddingStart = typedArray.getDimension(StyleableResourceIds.ThemedEditText_paddingStart, -1f);
        paddingEnd = typedArray.getDimension(StyleableResourceIds.ThemedEditText_paddingEnd, -1f);
        hintText = typedArray.getString(StyleableResourceIds.ThemedEditText_hintText);
        strokeWidth = typedArray.getDimension(StyleableResourceIds.ThemedEditText_strokeWidth, -1f);
        strokeRadius = typedArray.getDimension(StyleableResourceIds.ThemedEditText_strokeRadius, -1f);
        // Every read comes before recycle, since a recycled TypedArray must not be used again.
        typedArray.recycle();

        if (themeImmediate) {
            applyTheme();
        }
	}

	public ThemedEditText(Context context, AttributeSet attributeSet, int defStyleAttrs) {
		super(context, attributeSet, defStyleAttrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedEditText);

        themeName = typedArray.getString(StyleableResourceIds.ThemedEditText_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedEditText_themeImmediate, false);
        fontFamily = typedArray.getString(StyleableResourceIds.ThemedEditText_fontFamily);
        borderWidth = typedArray.getDimension(StyleableResourceIds.ThemedEditText_borderWidth, -1f);
        borderRadius = typedArray.getDimension(StyleableResourceIds.ThemedEditText_borderRadius, -1f);
        typeface = typedArray.getString(StyleableResourceIds.ThemedEditText_typeface);
        marginStart = typedArray.getDimension(StyleableResourceIds.ThemedEditText_marginStart, -1f);
        marginEnd = typedArray.getDimension(StyleableResourceIds.ThemedEditText_marginEnd, -1f);
        textColor = typedArray.getString(StyleableResourceIds.ThemedEditText_textColor);
        paddingStart = typedArray.getDimension(StyleableResourceIds.ThemedEditText_paddingStart, -1f);
        paddingEnd = typedArray.getDimension(StyleableResourceIds.ThemedEditText_paddingEnd, -1f);
        hintText = typedArray.getString(StyleableResourceIds.ThemedEditText_hintText);
        strokeWidth = typedArray.getDimension(StyleableResourceIds.ThemedEditText_strokeWidth, -1f);
        strokeRadius = typedArray.getDimension(StyleableResourceIds.ThemedEditText_strokeRadius, -1f);
        typedArray.recycle();

        if (themeImmediate) {
            applyTheme();
        }
	}

    private void applyTheme() {
        if (getContext() instanceof Titled) {
            ThemePack.applyThemeToView(this, ((Titled) getContext()).getThemePack(),
                    themeName, 15, false);
        }
    }

    private String themeName;

    private boolean themeImmediate;

    /**
     * EditText inherits setText(CharSequence). A String argument picks this more specific
     * overload, so it replaces the theme name and leaves the edited text unchanged.
     */
    @Override
    public final void setText(String value) {
        themeName = value;
    }

    @Override
    public final String getText2() {
        return themeName;
    }


    private String fontFamily;

    /**
     * Returns the fontFamily attribute string, or null when the layout does not set it.
     */
    @Override
    public final String getTitle() {
        return fontFamily;
    }

    /**
     * Initializers run right after super returns and before the constructor body. The attribute
     * reads then overwrite all eight, keeping -1f for any that are absent.
     */
    private float borderWidth   = -1f,
                  borderRadius  = -1f,

                  marginStart   = -1f,
                  marginEnd     = -1f,

                  paddingStart  = -1f,
                  paddingEnd    = -1f,

                  strokeWidth   = -1f,
                  strokeRadius  = -1f;

    /**
     * Returns borderWidth. Each ThemeLayout width and height pair maps to two attributes: title to
     * borderWidth and borderRadius, subtitle to paddingStart and paddingEnd, caption to
     * marginStart and marginEnd, and footer to strokeWidth and strokeRadius.
     */
    @Override
    public final float getTitleWidth() {
        return borderWidth;
    }

    @Override
    public final float getTitleHeight() {
        return borderRadius;
    }

    private String textColor;

    /**
     * Returns the textColor attribute as a string from getString, not a parsed color value.
     */
    @Override
    public final String getSubtitle() {
        return textColor;
    }

    @Override
    public final float getSubtitleWidth() {
        return paddingStart;
    }

    @Override
    public final float getSubtitleHeight() {
        return paddingEnd;
    }

    private String typeface;

    /**
     * The caption string is the typeface attribute.
     */
    @Override
    public final String getCaption() {
        return typeface;
    }

    @Override
    public final float getCaptionWidth() {
        return marginStart;
    }

    @Override
    public final float getCaptionHeight() {
        return marginEnd;
    }

    private String hintText;

    /**
     * The footer string comes from hintText and is null when that attribute is absent.
     */
    @Override
    public final String getFooter() {
        return hintText;
    }

    @Override
    public final float getFooterWidth() {
        return strokeWidth;
    }

    @Override
    public final float getFooterHeight() {
        return strokeRadius;
    }

    /**
     * When themeImmediate is false this runs on every attach, so detaching and reattaching
     * reapplies the theme with the current themeName, including one set through setText.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!themeImmediate) {
            applyTheme();
        }
    }
}
