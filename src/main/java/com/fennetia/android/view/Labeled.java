/*
 * Contract for objects that supply a text label through getLabel.
 */
package com.fennetia.android.view;

public abstract interface Labeled {
    public abstract String getLabel();
}
