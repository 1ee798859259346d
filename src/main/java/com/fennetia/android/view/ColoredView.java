/*
 * Draws a rectangle filled with one color, taken from the color attribute in a layout or from
 * setColor. The rectangle has a 1 dp outline in the inverted RGB of the fill. A null color draws a
 * gray fill, and both diagonals are drawn across the rectangle in the outline color.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fennetia.android.StyleableResourceIds;

public class ColoredView extends View {
    /**
     * Null means no color: the view paints gray with a crossed-out rectangle. The one-argument
     * constructor leaves the field null, and the attribute constructors default it to 0xff888888.
     */
    private Integer color;

    public ColoredView(Context context) {
        super(context);
    }

    public ColoredView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableResourceIds.ColoredView);
        color = a.getColor(StyleableResourceIds.ColoredView_color, 0xff888888);
        a.recycle();
    }

    public ColoredView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        TypedArray a = context.obtainStyledAttributes(attributeSet, StyleableResourceIds.ColoredView);
        color = a.getColor(StyleableResourceIds.ColoredView_color, 0xff888888);
        a.recycle();
    }

    public final void setColor(Integer c) {
        // Covers the cases where either side is null: the reference comparison is then true only
        // when exactly one of them is null, so setting null twice does not redraw.
        if (((color == null) || (c == null)) && (color != c)) {
            color = c;
            invalidate();
            return;
        }
        // With both sides non-null, the values are compared with equals, so an equal value in a
        // different Integer object causes no redraw.
        if ((color != null) && (c != null) && (!color.equals(c))) {
            color = c;
            invalidate();
        }
    }

    protected void onDraw(Canvas canvas) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, and unit 1 in the next line is dip, which gives a
        // stroke 1 dp wide.
        Paint paint = new Paint(1);
        paint.setStrokeWidth(TypedValue.applyDimension(1, 1f, getResources().getDisplayMetrics()));
        // Insets the rectangle by half the stroke width so the outline stays inside the bounds;
        // with a 2 px stroke on a 100 px wide view, it spans from 1 to 99.
        RectF rect = new RectF(paint.getStrokeWidth() / 2.0f, paint.getStrokeWidth() / 2.0f,
                getWidth() - paint.getStrokeWidth() / 2.0f, getHeight() - paint.getStrokeWidth() / 2.0f);
        paint.setColor(color != null ? color.intValue() : 0xff888888);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect, paint);
        // outline in the inverted RGB of the fill, alpha kept
        paint.setColor(~paint.getColor() & 0xffffff | paint.getColor() & ~0xffffff);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(rect, paint);
        // The diagonals are drawn in the outline color.
        if (color == null) {
            canvas.drawLine(rect.left, rect.top, rect.right, rect.bottom, paint);
            canvas.drawLine(rect.left, rect.bottom, rect.right, rect.top, paint);
        }
    }
}
