/*
 * Applies a named theme from the hosting Context's ThemePack to this CustomSpinner. The theme name
 * and themeImmediate flag come from the ThemedCustomSpinner attributes. When the flag is true the
 * theme is applied before the constructor returns; otherwise onAttachedToWindow applies it on
 * every attach. applyTheme does nothing unless the Context implements Titled, and setText and
 * getText2 write and read the stored name.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import com.fennetia.android.StyleableResourceIds;

public class ThemedCustomSpinner extends CustomSpinner
        implements TextAccessor {

    private String themeName;

    private boolean themeImmediate;

    public ThemedCustomSpinner(Context context) {
        super(context);

        // On this path no attributes are read, so themeImmediate keeps its default false and the
        // theme waits until the view is attached.
        if (themeImmediate) {
            applyTheme();
        }
    }

    public ThemedCustomSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedCustomSpinner);

        themeName = typedArray.getString(StyleableResourceIds.ThemedCustomSpinner_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedCustomSpinner_themeImmediate, false);
        typedArray.recycle();

        if (themeImmediate) {
            applyTheme();
        }
    }

    public ThemedCustomSpinner(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedCustomSpinner);

        themeName = typedArray.getString(StyleableResourceIds.ThemedCustomSpinner_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedCustomSpinner_themeImmediate, false);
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

    /**
     * Only stores the name. A spinner that is already themed keeps its look until applyTheme runs
     * again, which with themeImmediate false happens on the next attach.
     */
    @Override
    public final void setText(String value) {
        themeName = value;
    }

    @Override
    public final String getText2() {
        return themeName;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!themeImmediate) {
            applyTheme();
        }
    }
}
