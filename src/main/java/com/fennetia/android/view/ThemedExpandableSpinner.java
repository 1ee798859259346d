/*
 * Applies a named theme from the hosting Context's ThemePack to an ExpandableSpinner. Both
 * constructors require an AttributeSet and read the theme name and themeImmediate flag from it. A
 * true flag applies the theme before the constructor returns, while false defers it to
 * onAttachedToWindow. applyTheme does nothing unless the Context implements Titled, and setText
 * and getText2 write and read the stored name.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import com.fennetia.android.StyleableResourceIds;

public class ThemedExpandableSpinner extends ExpandableSpinner
        implements TextAccessor {

    private String themeName;

    private boolean themeImmediate;

    public ThemedExpandableSpinner(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedExpandableSpinner);

        themeName = typedArray.getString(StyleableResourceIds.ThemedExpandableSpinner_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedExpandableSpinner_themeImmediate, false);
        // If the themeName attribute is absent, the null name read here is still what applyTheme
        // passes on to ThemePack.
        typedArray.recycle();

        if (themeImmediate) {
            applyTheme();
        }
    }

    public ThemedExpandableSpinner(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedExpandableSpinner);

        themeName = typedArray.getString(StyleableResourceIds.ThemedExpandableSpinner_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedExpandableSpinner_themeImmediate, false);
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
     * Changes only the stored name; the view is not rethemed until the next applyTheme.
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
     * Runs on each attach when themeImmediate is false, reapplying the theme with the current
     * name.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!themeImmediate) {
            applyTheme();
        }
    }
}
