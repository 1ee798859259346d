/*
 * Exposes, through getters only, four text parts of a layout (title, subtitle, caption and
 * footer), each with a float width and height.
 */
package com.fennetia.android.view;

public interface ThemeLayout {
    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract float getTitleWidth();

    public abstract float getTitleHeight();

    public abstract float getSubtitleWidth();

    public abstract float getSubtitleHeight();

    public abstract float getCaptionWidth();

    public abstract float getCaptionHeight();

    public abstract float getFooterWidth();

    public abstract float getFooterHeight();

    public abstract String getCaption();

    public abstract String getFooter();
}
