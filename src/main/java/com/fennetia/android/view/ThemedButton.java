/*
 * A Button that carries a styles string and four compound-drawable descriptors with optional
 * sizes, read from XML attributes. It exposes them through TextAccessor and ThemeLayout so
 * ThemePack.applyThemeToView can style it. The left descriptor is read as the title, top as the
 * caption, right as the subtitle and bottom as the footer. With the apply-on-create attribute
 * true, theming runs once at the end of the constructor; otherwise it runs on every attach to a
 * window. Setters only store values, which take effect at the next theming.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.fennetia.android.StyleableResourceIds;

public class ThemedButton extends Button implements TextAccessor, ThemeLayout {

    /**
     * Holds the style names string that becomes the key prefixes, not a drawable. It is exposed
     * through setText and getText2.
     */
    private String background;

    private String leftDrawable;

    /**
     * -1 marks an unset size, and applyBounds treats any non-positive size as absent and falls
     * back to the intrinsic size or aspect ratio.
     */
    private float leftWidth = -1,
                  leftHeight = -1;

    private String topDrawable;

    private float topWidth = -1,
                  topHeight = -1;

    private String rightDrawable;

    private float rightWidth = -1,
                  rightHeight = -1;

    private  String bottomDrawable;

    private float bottomWidth = -1,
                  bottomHeight = -1;

    /**
     * True applies the theme in the constructor, and false applies it in onAttachedToWindow. It is
     * never true here, so theming waits for attach.
     */
    private boolean deferApply;

    /**
     * Built without attributes, so the styles string and all descriptors stay null and only bare
     * theme keys apply.
     */
    public ThemedButton(Context context) {

        super(context);

        if (deferApply) {

            applyTheme();
        }
    }

    public ThemedButton(Context context, AttributeSet attrs) {

        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.THEMED_BUTTON);

        background = a.getString(StyleableResourceIds.THEMED_BUTTON_STYLES);

        deferApply = a.getBoolean(StyleableResourceIds.THEMED_BUTTON_APPLY_ON_CREATE, false);

        leftDrawable = a.getString(StyleableResourceIds.THEMED_BUTTON_LEFT_DRAWABLE);

        // getDimension returns pixels, already converted from the unit given in XML, or -1 when
        // the attribute is absent.
        leftWidth = a.getDimension(StyleableResourceIds.THEMED_BUTTON_LEFT_WIDTH, -1);

        leftHeight = a.getDimension(StyleableResourceIds.THEMED_BUTTON_LEFT_HEIGHT, -1);

        topDrawable = a.getString(StyleableResourceIds.THEMED_BUTTON_TOP_DRAWABLE);

        topWidth = a.getDimension(StyleableResourceIds.THEMED_BUTTON_TOP_WIDTH, -1);

        topHeight = a.getDimension(StyleableResourceIds.THEMED_BUTTON_TOP_HEIGHT, -1);

        rightDrawable = a.getString(StyleableResourceIds.THEMED_BUTTON_RIGHT_DRAWABLE);

        rightWidth = a.getDimension(StyleableResourceIds.THEMED_BUTTON_RIGHT_WIDTH, -1);

        rightHeight = a.getDimension(StyleableResourceIds.THEMED_BUTTON_RIGHT_HEIGHT, -1);

        bottomDrawable = a.getString(StyleableResourceIds.THEMED_BUTTON_BOTTOM_DRAWABLE);

        bottomWidth = a.getDimension(StyleableResourceIds.THEMED_BUTTON_BOTTOM_WIDTH, -1);

        bottomHeight = a.getDimension(StyleableResourceIds.THEMED_BUTTON_BOTTOM_HEIGHT, -1);

        // The TypedArray must be recycled, which is why every value is copied into fields first.
        a.recycle();

        // Runs after every field is set, so the descriptors and the styles string are available.
        // The context must be Titled for anything to happen.
        if (deferApply) {

            applyTheme();
        }
    }

    /**
     * Reads the same attributes as the two-argument constructor, and defStyle reaches only the
     * superclass.
     */
    public ThemedButton(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, StyleableResourceIds.THEMED_BUTTON);

        background = a.getString(StyleableResourceIds.THEMED_BUTTON_STYLES);

        deferApply = a.getBoolean(StyleableResourceIds.THEMED_BUTTON_APPLY_ON_CREATE, false);

        leftDrawable = a.getString(StyleableResourceIds.THEMED_BUTTON_LEFT_DRAWABLE);

        leftWidth = a.getDimension(StyleableResourceIds.THEMED_BUTTON_LEFT_WIDTH, -1);

        leftHeight = a.getDimension(StyleableResourceIds.THEMED_BUTTON_LEFT_HEIGHT, -1);

        topDrawable = a.getString(StyleableResourceIds.THEMED_BUTTON_TOP_DRAWABLE);

        topWidth = a.getDimension(StyleableResourceIds.THEMED_BUTTON_TOP_WIDTH, -1);

        topHeight = a.getDimension(StyleableResourceIds.THEMED_BUTTON_TOP_HEIGHT, -1);

        rightDrawable = a.getString(StyleableResourceIds.THEMED_BUTTON_RIGHT_DRAWABLE);

        rightWidth = a.getDimension(StyleableResourceIds.THEMED_BUTTON_RIGHT_WIDTH, -1);

        rightHeight = a.getDimension(StyleableResourceIds.THEMED_BUTTON_RIGHT_HEIGHT, -1);

        bottomDrawable = a.getString(StyleableResourceIds.THEMED_BUTTON_BOTTOM_DRAWABLE);

        bottomWidth = a.getDimension(StyleableResourceIds.THEMED_BUTTON_BOTTOM_WIDTH, -1);

        bottomHeight = a.getDimension(StyleableResourceIds.THEMED_BUTTON_BOTTOM_HEIGHT, -1);

        a.recycle();

        if (deferApply) {

            applyTheme();
        }
    }

    /**
     * The theme id is the context's getThemePack(), and contexts that are not Titled get no theming.
     * Recursion is off, so only this button is themed.
     */
    private void applyTheme() {

        if (getContext() instanceof Titled) {

            // 15: background, font, style and color
            ThemePack.applyThemeToView(this, ((Titled)getContext()).getThemePack(), background, 15, false);
        }
    }

    /**
     * Width of the left descriptor, read as the title width.
     */
    public final void setLeftWidth(float leftWidth) {

        this.leftWidth = leftWidth;
    }

    /**
     * With a String argument this overload is chosen over TextView.setText(CharSequence), so it
     * changes the styles string, not the visible label. resetTheme passes null here.
     */
    @Override
    public final void setText(String background) {

        this.background = background;
    }

    @Override
    public final String getText2() {

        return background;
    }

    /**
     * The left descriptor is exposed as the title, so it fills the left compound-drawable slot.
     */
    @Override
    public final String getTitle() {

        return leftDrawable;
    }

    public final void setLeftHeight(float leftHeight) {

        this.leftHeight = leftHeight;
    }

    public final void setLeftDrawable(String leftDrawable) {

        this.leftDrawable = leftDrawable;
    }

    @Override
    public final float getTitleWidth() {

        return leftWidth;
    }

    public final void setTopWidth(float topWidth) {

        this.topWidth = topWidth;
    }

    public final void setTopDrawable(String topDrawable) {

        this.topDrawable = topDrawable;
    }

    @Override
    public final float getTitleHeight() {

        return leftHeight;
    }

    public final void setTopHeight(float topHeight) {

        this.topHeight = topHeight;
    }

    /**
     * The right descriptor is exposed as the subtitle.
     */
    @Override
    public final String getSubtitle() {

        return rightDrawable;
    }

    @Override
    public final float getSubtitleWidth() {

        return rightWidth;
    }

    @Override
    public final float getSubtitleHeight() {

        return rightHeight;
    }

    /**
     * The top descriptor is exposed as the caption.
     */
    @Override
    public final String getCaption() {

        return topDrawable;
    }

    @Override
    public final float getCaptionWidth() {

        return topWidth;
    }

    @Override
    public final float getCaptionHeight() {

        return topHeight;
    }

    /**
     * The bottom descriptor is exposed as the footer.
     */
    @Override
    public final String getFooter() {

        return bottomDrawable;
    }

    @Override
    public final float getFooterWidth() {

        return bottomWidth;
    }

    @Override
    public final float getFooterHeight() {

        return bottomHeight;
    }

    /**
     * Re-themes on every attach, so a theme loaded or a setter called after construction is
     * applied the next time the button is attached.
     */
    @Override
    protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        if (!deferApply) {

            applyTheme();
        }
    }
}
