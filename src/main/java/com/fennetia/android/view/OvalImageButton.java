/*
 * An ImageButton that draws an OvalButtonBackground whose radius follows the measured size, and
 * shows its image in gray while disabled. The one- and two-argument constructors install that
 * background; the three-argument one does not, so onMeasure then leaves the radius alone. Each
 * image setter and setEnabled reapply the filter, so it matches the current image and state.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class OvalImageButton extends ImageButton {
    /**
     * Created lazily and reused for every image this button shows.
     */
    private ColorMatrixColorFilter grayFilter;

    public OvalImageButton(Context context) {
        super(context);
        setBackgroundDrawable(new OvalButtonBackground());
    }

    public OvalImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setBackgroundDrawable(new OvalButtonBackground());
    }

    public OvalImageButton(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    private void updateColorFilter() {
        // Only the foreground image is filtered; the background keeps its colors.
        Drawable image = getDrawable();
        if (image != null) {
            if (!isEnabled()) {
                if (grayFilter == null) {
                    ColorMatrix colorMatrix = new ColorMatrix();
                    // Zero saturation renders the image in grayscale.
                    colorMatrix.setSaturation(0.0F);
                    grayFilter = new ColorMatrixColorFilter(colorMatrix);
                }
                image.setColorFilter(grayFilter);
            } else {
                image.setColorFilter(null);
            }
        }
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sets the radius to half the larger measured side; 90 by 70 gives 45.
        if ((getBackground() instanceof OvalButtonBackground)) {
            ((OvalButtonBackground) getBackground()).setRadius(Math.max(getMeasuredWidth(), getMeasuredHeight()) / 2);
        }
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateColorFilter();
    }

    /**
     * Each image setter replaces the drawable, so the filter for the current enabled state is
     * applied to the new one.
     */
    public void setImageBitmap(Bitmap image) {
        super.setImageBitmap(image);
        updateColorFilter();
    }

    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateColorFilter();
    }

    public void setImageResource(int imageResId) {
        super.setImageResource(imageResId);
        updateColorFilter();
    }

    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateColorFilter();
    }
}
