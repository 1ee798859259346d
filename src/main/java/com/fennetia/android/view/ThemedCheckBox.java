/*
 * Adds theme support to a CheckBox. It reads a theme name and a themeImmediate flag from layout
 * attributes and passes the name to ThemePack.applyThemeToView. The theme is applied at the end of
 * construction when the flag is true, otherwise each time the view is attached to a window. It
 * also records the drawable given to setButtonDrawable so that getButtonDrawable can return it.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;
import com.fennetia.android.StyleableResourceIds;

public class ThemedCheckBox extends CheckBox
        implements DrawableButton, TextAccessor {

    private String themeName;

    private boolean themeImmediate;

    public ThemedCheckBox(Context context) {
        super(context);

        // With only a Context there are no attributes to read, so themeImmediate still holds its
        // default false and theming is left to onAttachedToWindow.
        if (themeImmediate) {
            applyTheme();
        }
    }

    public ThemedCheckBox(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedCheckBox);

        themeName = typedArray.getString(StyleableResourceIds.ThemedCheckBox_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedCheckBox_themeImmediate, false);
        typedArray.recycle();

        if (themeImmediate) {
            applyTheme();
        }
    }

    public ThemedCheckBox(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedCheckBox);

        themeName = typedArray.getString(StyleableResourceIds.ThemedCheckBox_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedCheckBox_themeImmediate, false);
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
     * A call with a String argument binds to this overload rather than TextView's CharSequence
     * one, so it changes the theme name, not the shown text. The theme is not reapplied until
     * applyTheme next runs.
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
     * Has no initializer, so a drawable stored by setButtonDrawable while the superclass
     * constructor runs is not reset afterward.
     */
    private Drawable buttonDrawable;

    @Override
    public final Drawable getButtonDrawable() {
        return buttonDrawable;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!themeImmediate) {
            applyTheme();
        }
    }

    @Override
    public void setButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        buttonDrawable = drawable;
    }
}
