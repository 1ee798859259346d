/*
 * A CancelableSpinner that keeps a styles string from XML and has ThemePack style it with the
 * theme id from its Titled context. Theming runs at the end of the constructor when the
 * apply-on-create attribute is true, otherwise on every attach. TextAccessor lets resetTheme clear
 * the styles string.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.fennetia.android.StyleableResourceIds;

public class ThemedCancelableSpinner extends CancelableSpinner implements TextAccessor {

    /**
     * Style names string used as key prefixes, not a drawable.
     */
    private String background;

    /**
     * True themes in the constructor, and false themes on attach. It is never true here.
     */
    private boolean deferApply;

    public ThemedCancelableSpinner(Context context) {

        super(context);

        if (deferApply) {

            applyTheme();
        }
    }

    public ThemedCancelableSpinner(Context context, AttributeSet attrs) {

        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.THEMED_CANCELABLE_SPINNER);

        background = a.getString(StyleableResourceIds.THEMED_CANCELABLE_SPINNER_STYLES);

        deferApply = a.getBoolean(StyleableResourceIds.THEMED_CANCELABLE_SPINNER_APPLY_ON_CREATE, false);

        // Values are read before the TypedArray is recycled.
        a.recycle();

        if (deferApply) {

            applyTheme();
        }
    }

    public ThemedCancelableSpinner(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.THEMED_CANCELABLE_SPINNER);

        background = a.getString(StyleableResourceIds.THEMED_CANCELABLE_SPINNER_STYLES);

        deferApply = a.getBoolean(StyleableResourceIds.THEMED_CANCELABLE_SPINNER_APPLY_ON_CREATE, false);

        a.recycle();

        if (deferApply) {

            applyTheme();
        }
    }

    private void applyTheme() {

        if (getContext() instanceof Titled) {

            // 15: background, font, style and color
            ThemePack.applyThemeToView(this, ((Titled)getContext()).getThemePack(), background, 15, false);
        }
    }

    /**
     * A String argument picks this overload, so only the styles string changes.
     */
    @Override
    public final void setText(String background) {

        this.background = background;
    }

    @Override
    public final String getText2() {

        return background;
    }

    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        // Every attach re-themes, picking up a theme loaded after construction.
        if (!deferApply) {

            applyTheme();
        }
    }
}
