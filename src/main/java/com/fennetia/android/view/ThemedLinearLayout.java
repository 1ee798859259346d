/*
 * Applies a named theme from the hosting Context's ThemePack to a LinearLayout. This happens at
 * construction when themeImmediate is set in XML, or on each attach otherwise. applyTheme acts
 * only when the Context implements Titled, and setText and getText2 store and return the theme
 * name.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import com.fennetia.android.StyleableResourceIds;

public class ThemedLinearLayout extends LinearLayout
        implements TextAccessor {

	public ThemedLinearLayout(Context context) {
		super(context);

        // Only the Context is given, so themeImmediate keeps its default false and this call is
        // skipped.
        if (themeImmediate) {
            applyTheme();
        }
	}

	public ThemedLinearLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedLinearLayout);

        themeName = typedArray.getString(StyleableResourceIds.ThemedLinearLayout_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedLinearLayout_themeImmediate, false);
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
     * Only records the name. It takes effect at the next applyTheme, which for deferred theming is
     * the next attach.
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
