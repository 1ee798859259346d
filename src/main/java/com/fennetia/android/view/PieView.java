/*
 * Draws a pie chart of PeriodInfo slices, each with a sweep in proportion to its amount over the
 * total, starting at startAngle and filled with the slice's index value as its colour; with no
 * slices it draws a grey disc. Slices are added and cleared through the synchronized methods. When
 * selectable, a touch inside the inscribed ellipse is turned into an angle, mapped onto the
 * running sum of amounts, and the matching slice's label and percentage appear in a ColoredToast.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.fennetia.android.StyleableResourceIds;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Simple pie diagram.
 *
 */
public class PieView extends View implements View.OnTouchListener {
    /**
     * Format to percents.
     */
    private static final DecimalFormat percentFormat = new DecimalFormat("##,###,###.##");
    /**
     * Paint used to draw the slices.
     */
    private Paint paint;
    /**
     * Start angle of the first slice, in degrees.
     */
    private float startAngle;
    /**
     * Slices.
     */
    private ArrayList slices = new ArrayList();
    /**
     * Touching a slice shows a tooltip.
     */
    private boolean selectable;
    /**
     * Toast tooltip.
     */
    private ColoredToast tooltip;

    /**
     * Defaults: a 1dp stroke, a 30 degree start angle and no touch tooltip.
     */
    public PieView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        startAngle = 30F;
        selectable = false;
        setOnTouchListener(this);
    }

    /**
     * Reads stroke width, start angle and selectability from styled attributes, falling back to
     * the same defaults as the plain constructor.
     */
    public PieView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableResourceIds.r);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(a.getDimension(StyleableResourceIds.t, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
        startAngle = a.getFloat(StyleableResourceIds.s,
                30F);
        selectable = a.getBoolean(StyleableResourceIds.u,
                false);
        a.recycle();
        setOnTouchListener(this);
    }

    public PieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableResourceIds.r);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(a.getDimension(StyleableResourceIds.t, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics())));
        startAngle = a.getFloat(StyleableResourceIds.s,
                30F);
        selectable = a.getBoolean(StyleableResourceIds.u,
                false);
        a.recycle();
        setOnTouchListener(this);
    }

    public synchronized final PeriodInfo getSlice(int idx) {
        // The list is untyped, so a stored element that is not a PeriodInfo fails only when cast
        // here or in drawing.
        return (PeriodInfo) slices.get(idx);
    }

    public synchronized final void clearSlices() {
        slices.clear();
    }

    /**
     * No redraw is requested, so callers invalidate the view after changing the slices.
     */
    public synchronized final boolean addSlices(Collection col) {
        return slices.addAll(col);
    }

    public synchronized final int getSliceCount() {
        return slices.size();
    }

    /**
     * Get sum of values, as a total.
     *
     * @return sum of values.
     */
    public synchronized final double getTotalValue() {
        double dblSum = 0D;
        for (Object o : slices) {
            PeriodInfo pi = (PeriodInfo) o;
            dblSum += pi.amount;
        }
        return dblSum;
    }

    /**
     * Draw the slices, or a grey circle when there are none.
     *
     * @param dcCanvas canvas.
     */
    @Override
    protected void onDraw(Canvas dcCanvas) {
        super.onDraw(dcCanvas);
        // The stroke is centred on the shape's edge, so pulling the bounds in by half its width
        // keeps the outline inside the view.
        float fltOffset = paint.getStrokeWidth() / 2f;
        RectF rfBounds = new RectF(fltOffset, fltOffset, getWidth() - fltOffset, getHeight() - fltOffset);
        if (!slices.isEmpty()) {
            float fltCurrent = startAngle;
            double dblAll = getTotalValue();
            for (Object o : slices) {
                PeriodInfo pi = (PeriodInfo) o;
                // Example: amounts 1 and 3 sum to 4, giving sweeps of 90 and 270 degrees.
                float fltAngle = 360F * ((float) pi.amount / (float) dblAll);
                paint.setColor(pi.getIndex() != null ? pi.getIndex().intValue() : Color.GRAY);
                paint.setStyle(Paint.Style.FILL);
                dcCanvas.drawArc(rfBounds, fltCurrent, fltAngle, true, paint);
                // outline in the inverted colour, alpha kept
                paint.setColor((~paint.getColor() & 0xFFFFFF) | (paint.getColor() & 0xFF000000));
                paint.setStyle(Paint.Style.STROKE);
                // Drawing the same arc again with useCenter true also strokes its two radii, so
                // every slice gets its own border.
                dcCanvas.drawArc(rfBounds, fltCurrent, fltAngle, true, paint);
                fltCurrent += fltAngle;
            }
        } else {
            // With no slices, a grey disc with the inverted outline (0xFF777777) marks the empty
            // chart.
            paint.setColor(Color.GRAY);
            paint.setStyle(Paint.Style.FILL);
            dcCanvas.drawOval(rfBounds, paint);
            paint.setColor((~paint.getColor() & 0xFFFFFF) | (paint.getColor() & 0xFF000000));
            paint.setStyle(Paint.Style.STROKE);
            dcCanvas.drawOval(rfBounds, paint);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        double dblCx = 0D, dblCy = 0D, dblX = 0D, dblY = 0D, dblR = 0D;
        // Every return in this method is false, so the touch event is never consumed.
        if (!selectable) {
            return false;
        }
        dblCx = getWidth();
        if (dblCx <= 0.0D) {
            return false;
        }
        dblCy = getHeight();
        if (dblCy <= 0.0D) {
            return false;
        }
        // Positions are normalised to -0.5..0.5 around the centre, and a squared distance below
        // 0.25 then means the touch is inside the ellipse that fills the view; a corner (0.5, 0.5)
        // gives 0.5 and is rejected.
        dblX = (event.getX() / dblCx) - 0.5D;
        dblY = (event.getY() / dblCy) - 0.5D;
        if (dblX * dblX + dblY * dblY >= 0.25D) {
            return false;
        } else {
            if (tooltip == null) {
                tooltip = new ColoredToast(getContext());
            }
            double dblAll = getTotalValue();
            // map the touch angle to a position on the cumulative value scale
            dblR = Math.atan2(event.getY() - getHeight() / 2, event.getX() - getWidth() / 2);
            // atan2 returns -π..π with y pointing down, so it runs clockwise like drawArc; adding
            // one turn to negative values gives 0..360, for example straight up, -π/2, becomes
            // 270.
            dblR = ((dblR < 0D ? 1 : 0) + (dblR / (2D * Math.PI))) * 360D;
            dblR = dblR - (startAngle % 360F);
            // After removing the start angle, negative angles wrap by 360 and are scaled to the
            // total: with start 30, a touch at 270 and amounts 1 and 3, (270 - 30) × 4 / 360 ≈
            // 2.67, which falls in the second slice, covering 1 to 4.
            dblR = ((dblR < 0D ? 360 : 0) + dblR) * dblAll / 360D;
            double dblOffset = 0D;
            for (Object o : slices) {
                PeriodInfo pi = (PeriodInfo) o;
                if (pi == null) {
                    continue;
                }
                // Both ends are inclusive, so a touch exactly on a border picks the earlier slice.
                if (dblR >= dblOffset && dblR <= pi.getAmount() + dblOffset) {
                    tooltip.setColor(pi.getIndex());
                    tooltip.setTitle(pi.getLabel());
                    if (dblAll != 0.0D) {
                        // 1 of 3 gives 33.33333333 at eight half-up places; stripTrailingZeros and
                        // the two-decimal format turn it into 33.33%.
                        tooltip.setMessage(percentFormat.format(new BigDecimal(String.valueOf(pi.getAmount())).multiply(new BigDecimal(String.valueOf(100))).divide(new BigDecimal(String.valueOf(dblAll)), 8, BigDecimal.ROUND_HALF_UP)
                                .stripTrailingZeros()) + "%");
                    } else {
                        tooltip.setMessage(" - %");
                    }
                    tooltip.show();
                    return false;
                }
                dblOffset += pi.getAmount();
            }
        }
        return false;
    }
}
