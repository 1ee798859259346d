/*
 * An ExpandableListView that turns every data-row tap into its own group or child callback. Setup
 * registers the view itself as the base class's group and child listener and hides the group
 * indicator. The public setters are overridden to keep the caller's listeners in fields, and
 * onGroupClick and onChildClick forward to them, returning false when none is set.
 * performItemClick handles data rows itself without calling the base class, so a group expands or
 * collapses only if the caller's listener does so; header and footer taps still go to the
 * superclass. Adapters are wrapped in ExpandableAdapterWrapper unless they already are one.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Specifies intermediate layer for simplifying clicking behavior. Item clicks
 * are routed directly to the registered group and child click listeners.
 */
public class ToggledExpandableListView extends ExpandableListView implements
        ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener {

    private ExpandableListView.OnGroupClickListener groupClickListener;

    private ExpandableListView.OnChildClickListener childClickListener;

    // region lifecycle

    /** Creates new instance. */
    public ToggledExpandableListView(final Context context) {
        super(context);

        setupListeners();
    }

    public ToggledExpandableListView(final Context context,
                                     final AttributeSet attributeSet) {
        super(context, attributeSet);

        setupListeners();
    }

    public ToggledExpandableListView(final Context context,
                                     final AttributeSet attributeSet, final int theme) {
        super(context, attributeSet, theme);

        setupListeners();
    }

    // endregion

    // region setup

    private void setupListeners() {
        // super is required because this class's own setters only store into fields; calling them
        // would leave the base class with no listener.
        super.setOnGroupClickListener(this);
        super.setOnChildClickListener(this);
        // A null indicator means no expand/collapse arrow is drawn on group rows.
        setGroupIndicator(null);
    }

    // endregion

    // region listeners

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {

        // Returning false reports the click as not consumed when no child listener is set.
        return childClickListener != null ? childClickListener.onChildClick(
                parent, v, groupPosition, childPosition, id) : false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        return groupClickListener != null ? groupClickListener.onGroupClick(
                parent, v, groupPosition, id) : false;
    }

    /**
     * Headers come first in flat positions. With 2 headers, 5 data rows and 1 footer, getCount is
     * 8 and itemCount is 7, so positions 2 to 6 are data rows, 0 and 1 are headers, and 7 is the
     * footer.
     */
    @Override
    public boolean performItemClick(View view, int position, long id) {

        // Get header view count.
        int headerViewCount = getHeaderViewsCount();

        // Get items count.
        int itemCount = getCount() - getFooterViewsCount();

        // On item press.
        if ((position >= headerViewCount) && (position < itemCount)) {

            // Get expandable item position.
            long packedPosition = getExpandableListPosition(position);

            // Get type.
            int packedType = getPackedPositionType(packedPosition);

            // On group item click.
            if (packedType == PACKED_POSITION_TYPE_GROUP) {
                return onGroupClick(this, view,
                        getPackedPositionGroup(packedPosition), id);
            } else if (packedType == PACKED_POSITION_TYPE_CHILD) {
                return onChildClick(this, view,
                        getPackedPositionGroup(packedPosition),
                        getPackedPositionChild(packedPosition), id);
            }

            // Reached for any packed type other than group or child, which is reported as not
            // handled.
            return false;
        } else {
            // Header and footer taps keep the base class behavior.
            return super.performItemClick(view, position, id);
        }
    }

    @Override
    public void setAdapter(final ExpandableListAdapter adapter) {
        ExpandableListAdapter wrappedAdapter;

        // Avoids wrapping a wrapper again when an already wrapped adapter is set a second time.
        if (adapter instanceof ExpandableAdapterWrapper) {
            wrappedAdapter = adapter;
        } else {
            wrappedAdapter = new ExpandableAdapterWrapper(adapter);
        }

        super.setAdapter(wrappedAdapter);
    }

    @Override
    public void setOnChildClickListener(
            final ExpandableListView.OnChildClickListener listener) {

        // Stored rather than registered; the base class keeps this view as its listener and
        // forwards through onChildClick.
        this.childClickListener = listener;
    }

    @Override
    public void setOnGroupClickListener(
            final ExpandableListView.OnGroupClickListener listener) {

        // Same as above: the group listener is stored, and onGroupClick forwards to it.
        this.groupClickListener = listener;
    }

    // endregion
}
