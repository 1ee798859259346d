/*
 * A Button that draws an OvalButtonBackground whose radius follows the measured size, and greys
 * out its compound drawables while disabled. The one- and two-argument constructors install that
 * background; the three-argument one does not, so onMeasure then skips the radius update.
 * setCompoundDrawables and setEnabled both reapply the filter, keeping it in line with the current
 * drawables and enabled state.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class OvalButton extends Button {
    /**
     * Built on first use and shared by every drawable of this button.
     */
    private ColorMatrixColorFilter grayFilter;

    public OvalButton(Context context) {
        super(context);
        setBackgroundDrawable(new OvalButtonBackground());
    }

    public OvalButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundDrawable(new OvalButtonBackground());
    }

    public OvalButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private void updateColorFilter() {
        // Holds the left, top, right and bottom drawables, any of which may be null.
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    if (!isEnabled()) {
                        if (grayFilter == null)
                        {
                            ColorMatrix colorMatrix = new ColorMatrix();
                            // Saturation 0 turns the drawable's colors into shades of gray.
                            colorMatrix.setSaturation(0.0F);
                            grayFilter = new ColorMatrixColorFilter(colorMatrix);
                        }
                        drawable.setColorFilter(grayFilter);
                    } else {
                        // Clearing the filter restores the original colors when the button is
                        // enabled.
                        drawable.setColorFilter(null);
                    }
                }
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The radius is half the larger side, using integer division; a button measured at 120 by
        // 80 gets 60.
        if ((getBackground() instanceof OvalButtonBackground)) {
            ((OvalButtonBackground) getBackground()).setRadius(Math.max(getMeasuredWidth(), getMeasuredHeight()) / 2);
        }
    }

    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // New drawables arrive without the filter, so it is applied again right after they are
        // set.
        super.setCompoundDrawables(left, top, right, bottom);
        updateColorFilter();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateColorFilter();
    }
}
