package com.fennetia.android.view;

/**
 * Types that name the theme section their widgets use.
 */
public abstract interface Titled {
    public abstract String getThemePack();
}
