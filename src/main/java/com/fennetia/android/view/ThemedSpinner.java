/*
 * Applies a named theme from the hosting Context's ThemePack to a Spinner. Both constructors need
 * an AttributeSet, from which they read the theme name and the themeImmediate flag. The flag
 * chooses between theming at the end of construction and theming in onAttachedToWindow. applyTheme
 * skips any Context that does not implement Titled.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Spinner;
import com.fennetia.android.StyleableResourceIds;

public class ThemedSpinner extends Spinner
        implements TextAccessor {

	public ThemedSpinner(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedSpinner);

        themeName = typedArray.getString(StyleableResourceIds.ThemedSpinner_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedSpinner_themeImmediate, false);
        // Recycle comes after both reads, since the array goes back to a shared pool and must not
        // be read afterward.
        typedArray.recycle();

        if (themeImmediate) {
            applyTheme();
        }
	}

	public ThemedSpinner(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedSpinner);

        themeName = typedArray.getString(StyleableResourceIds.ThemedSpinner_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedSpinner_themeImmediate, false);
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
     * Replaces the stored name without reapplying the theme; the next applyTheme uses it.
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
     * When theming is deferred, this runs again on each attach with the current theme name.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!themeImmediate) {
            applyTheme();
        }
    }
}
