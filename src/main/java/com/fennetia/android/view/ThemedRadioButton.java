/*
 * Adds theme support to a RadioButton. It reads a theme name and a themeImmediate flag from layout
 * attributes and applies the theme through ThemePack, either before the constructor returns or on
 * each attach, and only when the Context implements Titled. Both constructors require an
 * AttributeSet. setButtonDrawable also stores its drawable so that getButtonDrawable can return
 * it.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;
import com.fennetia.android.StyleableResourceIds;

public class ThemedRadioButton extends RadioButton
        implements DrawableButton, TextAccessor {

    public ThemedRadioButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedRadioButton);

        themeName = typedArray.getString(StyleableResourceIds.ThemedRadioButton_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedRadioButton_themeImmediate, false);
        typedArray.recycle();

        if (themeImmediate) {
            applyTheme();
        }
    }

    public ThemedRadioButton(Context context, AttributeSet attributeSet, int defStyleAttrs) {
        super(context, attributeSet, defStyleAttrs);

        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                StyleableResourceIds.ThemedRadioButton);

        themeName = typedArray.getString(StyleableResourceIds.ThemedRadioButton_themeName);
        themeImmediate = typedArray.getBoolean(StyleableResourceIds.ThemedRadioButton_themeImmediate, false);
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
     * Null when the themeName attribute is absent; setText can replace it later.
     */
    private String themeName;

    private boolean themeImmediate;

    /**
     * TextView's setText(CharSequence) is less specific than this overload, so a String argument
     * lands here. That updates the theme name instead of the label text and does not retheme the
     * view.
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
     * Not initialized, so a drawable set through setButtonDrawable while the superclass
     * constructor runs stays recorded.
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
