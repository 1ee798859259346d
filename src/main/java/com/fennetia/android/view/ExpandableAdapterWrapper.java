/*
 * Wraps another ExpandableListAdapter and passes each call straight through, except that every
 * group row the delegate builds is placed inside an ExpandableGroupView with an expand/collapse
 * toggle. getGroupView holds the only logic: it wraps the delegate's row, records its group
 * position and sets the toggle's sign and visibility from the expansion state and child count.
 * Data-set observers are registered on the delegate, so change notifications come from it
 * directly.
 */
package com.fennetia.android.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

public class ExpandableAdapterWrapper implements ExpandableListAdapter {
    public ExpandableAdapterWrapper(ExpandableListAdapter delegate) {
        this.delegate = delegate;
    }

    public final ExpandableListAdapter getDelegate() {
        return delegate;
    }

    /**
     * Returns the view unchanged when it is already a wrapper, as when the delegate hands back the
     * convertView it was given, so rows are not nested inside a fresh wrapper on every rebind.
     */
    public ExpandableGroupView wrapView(View view) {
        if (view instanceof ExpandableGroupView)
            return (ExpandableGroupView)view;
        else
            return new ExpandableGroupView(view);
    }

    // Delegate

    @Override
    public boolean areAllItemsEnabled() {
        return delegate.areAllItemsEnabled();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return delegate.getChild(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return delegate.getChildId(groupPosition, childPosition);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        return delegate.getChildView(groupPosition, childPosition, isLastChild,
                convertView, parent);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return delegate.getChildrenCount(groupPosition);
    }

    @Override
    public long getCombinedChildId(long groupId, long childId) {
        return delegate.getCombinedChildId(groupId, childId);
    }

    @Override
    public long getCombinedGroupId(long groupId) {
        return delegate.getCombinedGroupId(groupId);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return delegate.getGroup(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return delegate.getGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return delegate.getGroupId(groupPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        final ExpandableGroupView groupView = wrapView(delegate.getGroupView(
                groupPosition, isExpanded, convertView, parent));
        // Must be refreshed on every bind because wrappers are recycled across groups and the
        // toggle's click handler uses this stored value.
        groupView.setGroupPosition(groupPosition);
        // Child count is asked through this wrapper, so a subclass overriding getChildrenCount
        // also decides whether the toggle shows; a count of zero hides it.
        groupView.updateToggle(isExpanded, getChildrenCount(groupPosition));
        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        return delegate.hasStableIds();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return delegate.isChildSelectable(groupPosition, childPosition);
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        delegate.onGroupCollapsed(groupPosition);
    }

    @Override
    public void onGroupExpanded(int groupPosition) {
        delegate.onGroupExpanded(groupPosition);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        delegate.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        delegate.unregisterDataSetObserver(observer);
    }

    // Delegate

    private ExpandableListAdapter delegate;
}
