/*
 * Applies a named theme from the hosting Context's ThemePack to a RelativeLayout. This happens
 * either at construction, when the XML sets themeImmediate, or on every attach otherwise.
 * applyTheme does nothing for a Context that does not implement Titled, and setText and getText2
 * keep the theme name.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import com.fennetia.android.StyleableResourceIds;

public class ThemedRelativeLayout extends RelativeLayout
        implements TextAccessor {

	public ThemedRelativeLayout(Context context) {
		super(context);

        // With only a Context, themeImmediate is still false, so this branch never applies the
        // theme.
        if (themeImmediate) {
            applyTheme();
        }
	}

	public ThemedRelativeLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedRelativeLayout);

        themeName = typedArray.getString(StyleableResourceIds.ThemedRelativeLayout_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedRelativeLayout_themeImmediate, false);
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
     * Stores the name without reapplying the theme. The next applyTheme, normally on the next
     * attach, uses it.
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
