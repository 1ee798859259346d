package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.fennetia.android.StyleableResourceIds;

/**
 * ImageView that always uses the MATRIX scale type and draws a centred placeholder whenever no
 * bitmap is shown.
 */
public class ScrollableImageView extends ImageView {

    /**
     * True only for views built in code; the XML constructors read the attribute with a default of
     * false instead.
     */
    private boolean scrollEnabled = true;

    /**
     * Placeholder shown when no image is set.
     */
    private Drawable placeholder;

    /**
     * Placeholder size (width and height are the same) in pixels, converted from 72dp.
     */
    private float placeholderSize;

    /**
     * Primary constructor construct the scrollable image widget
     * from code only, so all default values are used for
     * non initialized properties.
     */
    public ScrollableImageView(Context context) {
        // call parent's constructor
        super(context);

        // force matrix scale type
        super.setScaleType(ImageView.ScaleType.MATRIX);

        this.placeholder = getResources().getDrawable(android.R.drawable.ic_menu_camera);
        // 72dp becomes a pixel size here; for example, at density 2.0 the placeholder is 144px
        // square.
        this.placeholderSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
    }

    /**
     * Secondary constructor construct the scrollable image widget
     * and reads its attributes from {@code attrs}.
     */
    public ScrollableImageView(Context context, AttributeSet attrs) {
        // call parent's constructor
        super(context, attrs);

        // force matrix scale type
        super.setScaleType(ImageView.ScaleType.MATRIX);

        // obtain widget attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResourceIds.ScrollableImageView);
        // An absent attribute gives false here, unlike the field's true default for views built in
        // code.
        this.scrollEnabled = typedArray.getBoolean(StyleableResourceIds.ScrollableImageView_scrollEnabled, false);
        typedArray.recycle();

        this.placeholder = getResources().getDrawable(android.R.drawable.ic_menu_camera);
        this.placeholderSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
    }

    /**
     * Secondary constructor construct the scrollable image widget
     * and reads its attributes from {@code attrs}.
     */
    public ScrollableImageView(Context context, AttributeSet attrs, int defStyle) {
        // call parent's constructor
        super(context, attrs, defStyle);

        // force matrix scale type
        super.setScaleType(ImageView.ScaleType.MATRIX);

        // obtain widget attributes
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResourceIds.ScrollableImageView);
        this.scrollEnabled = typedArray.getBoolean(StyleableResourceIds.ScrollableImageView_scrollEnabled, false);
        typedArray.recycle();

        this.placeholder = getResources().getDrawable(android.R.drawable.ic_menu_camera);
        this.placeholderSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The placeholder is drawn after super, so it sits on top of whatever the image view drew.
        super.onDraw(canvas);

        // A null drawable, a drawable that is not a BitmapDrawable, or a bitmap drawable without a
        // bitmap all count as having no image.
        if (placeholder != null && (!(getDrawable() instanceof BitmapDrawable) || ((BitmapDrawable) getDrawable()).getBitmap() == null)) {
            placeholder.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        Rect placeholderBounds = new Rect();
        // Centres the square; for example, w=400, h=300 and size 144 give left 128, right 272, top
        // 78 and bottom 222. Views smaller than the size give negative offsets, and the
        // placeholder overflows on both sides.
        placeholderBounds.left = (int) (((float) w - placeholderSize) / 2F);
        placeholderBounds.right = (int) (placeholderBounds.left + placeholderSize);
        placeholderBounds.top = (int) (((float) h - placeholderSize) / 2F);
        placeholderBounds.bottom = (int) (placeholderBounds.top + placeholderSize);

        // Bounds change only here, so the placeholder follows the view size and never the image.
        placeholder.setBounds(placeholderBounds);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.ImageView#setScaleType(android.widget.ImageView.ScaleType)
     */
    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // force matrix scale type
        super.setScaleType(ImageView.ScaleType.MATRIX);
    }
}
