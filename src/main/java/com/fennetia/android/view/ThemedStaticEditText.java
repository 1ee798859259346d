/*
 * Extends StaticEditText with theme support and layout values from XML. The two constructors that
 * take an AttributeSet read the theme name, the themeImmediate flag, four strings and eight
 * dimensions from the ThemedStaticEditText styleable. They apply the theme immediately when the
 * flag is true and leave it to onAttachedToWindow otherwise. The ThemeLayout getters return the
 * stored values, with -1 for any dimension not given. applyTheme calls ThemePack.applyThemeToView
 * only when the Context implements Titled.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import com.fennetia.android.StyleableResourceIds;

public class ThemedStaticEditText extends StaticEditText
        implements TextAccessor, ThemeLayout {

	public ThemedStaticEditText(Context context) {
		super(context);

        // Nothing in this constructor sets themeImmediate, so it is false and the theme is applied
        // on attach instead.
        if (themeImmediate) {
            applyTheme();
        }
	}

	public ThemedStaticEditText(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedStaticEditText);

        themeName = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedStaticEditText_themeImmediate, false);
        fontFamily = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_fontFamily);
        // getDimension returns pixels after scaling by display metrics; for example, 10dp at
        // density 3.0 reads as 30f. The -1f default marks an absent attribute.
        borderWidth = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_borderWidth, -1f);
        borderRadius = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_borderRadius, -1f);
        typeface = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_typeface);
        marginStart = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_marginStart, -1f);
        marginEnd = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_marginEnd, -1f);
        textColor = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_textColor);
        paddingStart = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_paddingStart, -1f);
        paddingEnd = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_paddingEnd, -1f);
        hintText = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_hintText);
        strokeWidth = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_strokeWidth, -1f);
        strokeRadius = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_strokeRadius, -1f);
        // All fourteen values are read before recycle, because a recycled TypedArray must not be
        // accessed.
        typedArray.recycle();

        if (themeImmediate) {
            applyTheme();
        }
	}

	public ThemedStaticEditText(Context context, AttributeSet attributeSet, int defStyleAttrs) {
		super(context, attributeSet, defStyleAttrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedStaticEditText);

        themeName = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedStaticEditText_themeImmediate, false);
        fontFamily = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_fontFamily);
        borderWidth = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_borderWidth, -1f);
        borderRadius = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_borderRadius, -1f);
        typeface = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_typeface);
        marginStart = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_marginStart, -1f);
        marginEnd = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_marginEnd, -1f);
        textColor = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_textColor);
        paddingStart = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_paddingStart, -1f);
        paddingEnd = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_paddingEnd, -1f);
        hintText = typedArray.getString(StyleableResourceIds.ThemedStaticEditText_hintText);
        strokeWidth = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_strokeWidth, -1f);
        strokeRadius = typedArray.getDimension(StyleableResourceIds.ThemedStaticEditText_strokeRadius, -1f);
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
     * Sets only the theme name; the view is not rethemed until applyTheme runs again.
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
     * Returns the fontFamily attribute, which is null when the layout omits it.
     */
    @Override
    public final String getTitle() {
        return fontFamily;
    }

    /**
     * The -1f initializers run after the superclass constructor and before the body, where the
     * attribute reads overwrite them. A value of -1 therefore always means the attribute was not
     * given.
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
     * Returns borderWidth. Title maps to borderWidth and borderRadius, subtitle to paddingStart
     * and paddingEnd, caption to marginStart and marginEnd, and footer to strokeWidth and
     * strokeRadius.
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
     * Returns the textColor attribute as read by getString, unparsed.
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
     * Returns the hintText attribute, or null when absent.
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
     * With themeImmediate false the theme is applied on every attach, so a name changed through
     * setText shows after the view is detached and reattached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!themeImmediate) {
            applyTheme();
        }
    }
}
