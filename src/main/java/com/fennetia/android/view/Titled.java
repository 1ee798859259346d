package com.fennetia.android.view;

/**
 * Types that can report a title string.
 */
public abstract interface Titled {
    public abstract String getTitle();
}
