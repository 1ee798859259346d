/*
 * Contract for a view whose button image can be set and read back.
 */
package com.fennetia.android.view;

import android.graphics.drawable.Drawable;

public interface DrawableButton {
    void setButtonDrawable(Drawable drawable);

    Drawable getButtonDrawable();
}
