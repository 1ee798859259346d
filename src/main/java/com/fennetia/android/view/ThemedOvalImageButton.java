/*
 * Themes an OvalImageButton from the hosting Context's ThemePack and exposes a label read from
 * XML. Constructors with an AttributeSet read the theme name, the themeImmediate flag and a
 * contentDescription string, and call updateColorFilter at once if the flag is set. Otherwise
 * onAttachedToWindow calls it on every attach. updateColorFilter makes the same
 * ThemePack.applyThemeToView call as the other themed views and does nothing unless the Context
 * implements Titled.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import com.fennetia.android.StyleableResourceIds;

public class ThemedOvalImageButton extends OvalImageButton
        implements Labeled, TextAccessor {

    public ThemedOvalImageButton(Context context) {
        super(context);

        // themeImmediate is still false here because no attributes are read, so the theme is
        // applied on attach.
        if (themeImmediate) {
            updateColorFilter();
        }
    }

    public ThemedOvalImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedOvalImageButton);

        themeName = typedArray.getString(StyleableResourceIds.ThemedOvalImageButton_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedOvalImageButton_themeImmediate, false);
        contentDescription = typedArray.getString(StyleableResourceIds.ThemedOvalImageButton_contentDescription);
        typedArray.recycle();

        if (themeImmediate) {
            updateColorFilter();
        }
    }

    public ThemedOvalImageButton(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedOvalImageButton);

        themeName = typedArray.getString(StyleableResourceIds.ThemedOvalImageButton_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedOvalImageButton_themeImmediate, false);
        contentDescription = typedArray.getString(StyleableResourceIds.ThemedOvalImageButton_contentDescription);
        typedArray.recycle();

        if (themeImmediate) {
            updateColorFilter();
        }
    }

    /**
     * Despite its name, this makes the same theme call as applyTheme in the other themed views.
     */
    private void updateColorFilter() {
        if (getContext() instanceof Titled) {
            ThemePack.applyThemeToView(this, ((Titled) getContext()).getThemePack(),
                    themeName, 15, false);
        }
    }

    private String themeName;

    private boolean themeImmediate;

    /**
     * Stores the theme name only; updateColorFilter uses it the next time it runs.
     */
    @Override
    public final void setText(String value) {
        themeName = value;
    }

    @Override
    public final String getText2() {
        return themeName;
    }


    /**
     * Kept apart from the View's own content description. The constructors store it and getLabel
     * returns it, and it is null when the attribute is absent.
     */
    private String contentDescription;

    @Override
    public final String getLabel() {
        return contentDescription;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!themeImmediate) {
            updateColorFilter();
        }
    }
}
