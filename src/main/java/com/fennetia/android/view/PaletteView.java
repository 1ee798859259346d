/*
 * Draws a circular color picker: a stroked ring shaded by a sweep gradient through a fixed color
 * list, and a filled center disk in the current color, outlined in its RGB inverse. Touches on the
 * ring turn the touch angle into an interpolated color through colorAtAngle and apply it with
 * setColor, which notifies the listener and redraws. Touches on the disk act as a press that dims
 * it and clicks when released inside. onTouchEvent reads outerBounds, innerBounds and the ring
 * stroke width that onDraw sets, so it relies on at least one draw having happened first.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import com.fennetia.android.StyleableResourceIds;

public class PaletteView extends View {


    /**
     * Nine entries with equal first and last values, so the ring has no seam at angle zero;
     * colorAtAngle splits the full turn into eight equal segments between neighbouring entries.
     */
    private static final int colors[] =
            new int[] { 0xFF000000, 0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFFFFFFFF, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFF000000 };

    private OnValueChangedListener colorListener;

    private Paint ringPaint;

    private Paint centerPaint;

    private boolean pressed = false;

    private RectF innerBounds;

    private RectF outerBounds;


    public PaletteView(final Context context) {

        super(context);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The gradient is centred at the origin, and onDraw translates the canvas to the view
        // centre before drawing. Its sweep starts on the positive x axis with y pointing down, the
        // same convention atan2 uses in onTouchEvent, so a picked color matches the drawn one.
        ringPaint.setShader(new SweepGradient(0, 0, colors, null));
        ringPaint.setStyle(Paint.Style.STROKE);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    }

    public PaletteView(final Context context, final AttributeSet attrs) {

        super(context, attrs);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(new SweepGradient(0, 0, colors, null));
        ringPaint.setStyle(Paint.Style.STROKE);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Falls back to black when the attribute is absent; the array is recycled once the value
        // is read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResourceIds.PALETTE_VIEW_ATTRS);
        int color = typedArray.getColor(StyleableResourceIds.PALETTE_VIEW_COLOR, Color.BLACK);
        centerPaint.setColor(color);
        typedArray.recycle();

    }

    public PaletteView(final Context context, final AttributeSet attrs, final int defStyle) {

        super(context, attrs, defStyle);

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(new SweepGradient(0, 0, colors, null));
        ringPaint.setStyle(Paint.Style.STROKE);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResourceIds.PALETTE_VIEW_ATTRS);
        int colour = typedArray.getColor(StyleableResourceIds.PALETTE_VIEW_COLOR, Color.BLACK);
        centerPaint.setColor(colour);
        typedArray.recycle();

    }


    // Linearly interpolates between the gradient colors at the given angle (radians).
    private static int colorAtAngle(final float angle) {

        int color;
        // atan2 returns angles from -π to π, so negative angles get a whole extra turn and n runs
        // from 0 to 8. For example, -π/2 gives 1 - 0.25 = 0.75 and n = 6, and π/8 gives n = 0.5,
        // halfway between entries 0 and 1.
        float n = (colors.length - 1) * ((angle < 0 ? 1 : 0) + angle / (2 * (float) Math.PI));
        int i = (int) n;
        float v = n - i;

        // The exact case never reads colors[i + 1]. That matters when a tiny negative angle rounds
        // to a full turn and gives n = 8, the last index.
        if (v == 0f) {

            color = colors[i];

        } else {

            int color0 = colors[i];
            int color1 = colors[i + 1];

            // Each channel is interpolated on its own and rounded, so v = 0.5 lands midway per
            // channel.
            int alpha = Color.alpha(color0) + Math.round(v * (Color.alpha(color1) - Color.alpha(color0)));
            int red = Color.red(color0) + Math.round(v * (Color.red(color1) - Color.red(color0)));
            int green = Color.green(color0) + Math.round(v * (Color.green(color1) - Color.green(color0)));
            int blue = Color.blue(color0) + Math.round(v * (Color.blue(color1) - Color.blue(color0)));

            color = Color.argb(alpha, red, green, blue);

        }

        return color;

    }

    /**
     * Maps the point into the bounds as offsets from -0.5 to 0.5 and tests against a circle of
     * radius 0.5. Example: a point on the right edge at mid height gives 0.25, which is not below
     * 0.25, so the edge counts as outside. Empty bounds always miss.
     */
    private static boolean isInsideEllipse(final RectF bounds, final float x, final float y) {

        if (bounds.width() <= 0 || bounds.height() <= 0) {

            return false;

        } else {

            float r = (x - bounds.left) / bounds.width() - 0.5f;
            float m = (y - bounds.top) / bounds.height() - 0.5f;

            float n = r * r + m * m;

            return n < 0.5f * 0.5f;

        }

    }


    public final int getColor() {

        return centerPaint.getColor();

    }


    /**
     * Returns the previous color. The listener and the redraw fire only when the value actually
     * changes.
     */
    public final int setColor(final int color) {

        int lastColor = centerPaint.getColor();

        if (lastColor != color) {

            centerPaint.setColor(color);

            if (null != colorListener) {

                colorListener.onValueChanged(centerPaint.getColor());

            }
            invalidate();

        }

        return lastColor;

    }

    public final void setColorListener(final OnValueChangedListener colorListener) {

        this.colorListener = colorListener;

    }

    @Override
    protected void onDraw(final Canvas canvas) {

        // Integer division: a 300 by 300 view gets a stroke of 50, and the oval's centre line is
        // inset by 25 so the whole stroke fits inside the view.
        ringPaint.setStrokeWidth(Math.min(getWidth(), getHeight()) / 6);

        float x = ringPaint.getStrokeWidth() / 2;
        float y = ringPaint.getStrokeWidth() / 2;
        float width = getWidth() - ringPaint.getStrokeWidth() / 2;
        float height = getHeight() - ringPaint.getStrokeWidth() / 2;

        outerBounds = new RectF(x, y, width, height);

        centerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));

        float o = ringPaint.getStrokeWidth();
        float p = centerPaint.getStrokeWidth() / 2;
        // With the example numbers, the disk edge sits 100 + p in from the view edge and its
        // outline reaches back to 100. That leaves a gap of one stroke width inside the ring's
        // inner edge at 50.
        float q = o * 1.5f + p;

        innerBounds =
                new RectF(outerBounds.left + q, outerBounds.top + q, outerBounds.right - q, outerBounds.bottom - q);

        float cx = getWidth() / 2.0f;
        float cy = getHeight() / 2.0f;

        canvas.translate(cx, cy);

        canvas.drawOval(new RectF(outerBounds.left - cx, outerBounds.top - cy, outerBounds.right - cx, outerBounds.bottom - cy),
                ringPaint);

        centerPaint.setStyle(Paint.Style.FILL);
        // Dims the disk while it is pressed.
        centerPaint.setAlpha(pressed ? 0x88 : 0xFF);

        RectF innerBounds2 =
                new RectF(innerBounds.left - cx, innerBounds.top - cy, innerBounds.right - cx, innerBounds.bottom - cy);
        canvas.drawOval(innerBounds2, centerPaint);

        // Outline the center in the inverted color, then restore the original color.
        int color = centerPaint.getColor() ^ 0x00FFFFFF;
        // Keeps the alpha byte and flips only the RGB bits.
        centerPaint.setColor(centerPaint.getColor() & 0xFF000000 | color);

        try {

            centerPaint.setStyle(Paint.Style.STROKE);
            canvas.drawOval(innerBounds2, centerPaint);

        } finally {

            // XOR with the same mask undoes the flip, and the finally block restores the color
            // even if drawing throws.
            color = centerPaint.getColor() ^ 0x00FFFFFF;
            centerPaint.setColor(centerPaint.getColor() & 0xFF000000 | color);

        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {

        boolean insideInner = isInsideEllipse(innerBounds, event.getX(), event.getY());

        float halfStrokeWidth = ringPaint.getStrokeWidth() / 2;

        // Grows the oval by half a stroke so it reaches the ring's outer edge.
        RectF outerBounds2 = new RectF(outerBounds.left - halfStrokeWidth, outerBounds.top - halfStrokeWidth,
                outerBounds.right + halfStrokeWidth, outerBounds.bottom + halfStrokeWidth);

        boolean insideOuter = isInsideEllipse(outerBounds2, event.getX(), event.getY());

        RectF boundsPressed = new RectF(outerBounds2.left + ringPaint.getStrokeWidth(), outerBounds2.top + ringPaint.getStrokeWidth(),
                outerBounds2.right - ringPaint.getStrokeWidth(), outerBounds2.bottom - ringPaint.getStrokeWidth());

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Anything inside the ring's outer edge but outside the disk counts, including the
                // gap between them.
                if (insideOuter & !insideInner) {

                    setColor(colorAtAngle((float) Math.atan2(event.getY() - getHeight() / 2, event.getX() - getWidth() / 2)));

                }

                // Starts a press only on a clickable view touched inside the disk.
                if (isClickable() && insideInner) {

                    pressed = true;
                    invalidate();

                }

                break;

            case MotionEvent.ACTION_UP:

                if (!insideInner & insideOuter) {

                    setColor(
                            colorAtAngle((float) Math.atan2(event.getY() - getHeight() / 2, event.getX() - getWidth() / 2)));

                }

                // Any press ends on release, but it clicks only if the finger is still over the
                // disk.
                if (isClickable() && pressed) {

                    if (insideInner) {

                        performClick();

                    }

                    pressed = false;
                    invalidate();

                }

                break;

            case MotionEvent.ACTION_MOVE:

                if (!insideInner & insideOuter) {

                    setColor(
                            colorAtAngle((float) Math.atan2(event.getY() - getHeight() / 2, event.getX() - getWidth() / 2)));

                }

                // Dragging off the disk cancels the press, and moving back does not restore it.
                if (isClickable() && pressed && !insideInner) {

                    pressed = false;
                    invalidate();

                }

                break;

            default:
                break;

        }

        // Claiming every event keeps the rest of the gesture coming to this view.
        return true;

    }


}
