/*
 * A small stand-in written for this project, not the original wheel library: a vertical wheel
 * showing its adapter's items around the current one, turned by touch drag/fling or from code.
 * setCurrentItem(int, true) glides to the item; setVisibleItems sets how many items show.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.fennetia.android.R;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {

    private static final int GLIDE_MILLIS = 300;

    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private final Scroller scroller;
    private final Drawable wheelBackground;
    private final Drawable centreBar;
    private final int minFlingVelocity;
    private AbstractWheelTextAdapter adapter;
    private View[] itemViews = new View[0];
    private int current;
    private boolean cyclic;
    private int visibleItems = 5;
    private int itemHeight;
    /** Pixels the items are drawn below their resting place. */
    private int offset;
    /** True while the scroller only brings offset back to 0, false while it turns the wheel. */
    private boolean justifying;
    private int lastScrollerY;
    private float lastTouchY;
    private VelocityTracker velocity;

    /**
     * This stub has only a Context constructor, so it cannot be inflated from a layout; the wheel
     * library's WheelView also has the AttributeSet constructors that inflation needs.
     */
    public WheelView(Context context) {
        super(context);
        scroller = new Scroller(context);
        wheelBackground = context.getDrawable(R.drawable.wheel_bg);
        centreBar = context.getDrawable(R.drawable.wheel_val);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public final void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public final AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    public final void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    public final int getCurrentItem() {
        return current;
    }

    public final void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Sets the current item at once; when animated, the items glide from where they were. */
    public final void setCurrentItem(int index, boolean animated) {
        if (count() == 0) {
            return;
        }
        int old = current;
        scroller.forceFinished(true);
        justifying = false;
        change(index);
        if (animated) {
            offset += (current - old) * itemHeight;
            justify();
        } else {
            offset = 0;
        }
    }

    public final void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    public final void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Index wrapped round in cyclic mode, else -1 when outside the items. */
    private int indexAt(int index, int count) {
        if (cyclic) {
            return (index % count + count) % count;
        }
        return index >= 0 && index < count ? index : -1;
    }

    private void change(int index) {
        int count = count();
        // When the wheel is not cyclic, this stub clamps an out-of-range index to the first or
        // last item; the wheel library's setCurrentItem returns without any change for such an
        // index.
        index = cyclic ? indexAt(index, count) : Math.max(0, Math.min(index, count - 1));
        if (index != current) {
            int old = current;
            current = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
                listener.onChanged(this, old, current);
            }
        }
        invalidate();
    }

    /** Moves the items by dy pixels, stepping the current item each time one passes the centre. */
    private void scrollBy(int dy) {
        offset += dy;
        int count = count();
        int half = itemHeight / 2;
        while (offset > half && (cyclic || current > 0)) {
            offset -= itemHeight;
            change(current - 1);
        }
        while (offset < -half && (cyclic || current < count - 1)) {
            offset += itemHeight;
            change(current + 1);
        }
        if (!cyclic && ((current == 0 && offset > 0) || (current == count - 1 && offset < 0))) {
            offset = 0;
            scroller.forceFinished(true);
        }
        invalidate();
    }

    private void justify() {
        if (offset != 0) {
            justifying = true;
            lastScrollerY = 0;
            scroller.startScroll(0, 0, 0, -offset, GLIDE_MILLIS);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int y = scroller.getCurrY();
        int dy = y - lastScrollerY;
        lastScrollerY = y;
        if (justifying) {
            offset += dy;
        } else {
            scrollBy(dy);
        }
        if (scroller.isFinished()) {
            if (justifying) {
                justifying = false;
                offset = 0;
            } else {
                justify();
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || count() == 0 || itemHeight == 0) {
            return super.onTouchEvent(event);
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            scroller.forceFinished(true);
            justifying = false;
            lastTouchY = event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            int dy = (int) (event.getY() - lastTouchY);
            if (dy != 0) {
                lastTouchY += dy;
                scrollBy(dy);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            velocity.computeCurrentVelocity(1000);
            int speed = (int) velocity.getYVelocity();
            velocity.recycle();
            velocity = null;
            if (Math.abs(speed) > minFlingVelocity) {
                justifying = false;
                lastScrollerY = 0;
                scroller.fling(0, 0, 0, speed, 0, 0, -1000000, 1000000);
                invalidate();
            } else {
                justify();
            }
            break;
        default:
            break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = count();
        int width = 0;
        int height = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = -visibleItems / 2; count > 0 && i <= visibleItems / 2; i++) {
            int index = indexAt(current + i, count);
            if (index >= 0) {
                View item = adapter.getItem(index, null, null);
                item.measure(unspecified, unspecified);
                width = Math.max(width, item.getMeasuredWidth());
                height = Math.max(height, item.getMeasuredHeight());
            }
        }
        itemHeight = height;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                resolveSize(height * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int centre = height / 2;
        wheelBackground.setBounds(0, 0, width, height);
        wheelBackground.draw(canvas);
        centreBar.setBounds(0, centre - itemHeight / 2, width, centre - itemHeight / 2 + itemHeight);
        centreBar.draw(canvas);
        int count = count();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        // top of the current item; item current + i is drawn at top + i * itemHeight
        int top = centre - itemHeight / 2 + offset;
        int first = -top / itemHeight - 1;
        int last = (height - top) / itemHeight + 1;
        if (itemViews.length < last - first + 1) {
            itemViews = new View[last - first + 1];
        }
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
        for (int i = first; i <= last; i++) {
            int y = top + i * itemHeight;
            int index = indexAt(current + i, count);
            if (index < 0 || y + itemHeight <= 0 || y >= height) {
                continue;
            }
            View item = adapter.getItem(index, itemViews[i - first], null);
            itemViews[i - first] = item;
            item.measure(widthSpec, heightSpec);
            item.layout(0, 0, width, itemHeight);
            canvas.save();
            canvas.translate(0, y);
            item.draw(canvas);
            canvas.restore();
        }
    }
}
