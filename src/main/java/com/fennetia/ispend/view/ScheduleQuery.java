/*
 * Holds one schedule table query: the selection, its arguments, grouping, having and ordering
 * criteria, plus the cursor opened for them. ScheduleListAdapter.fillQuery fills it on the loading
 * thread. applyQuery later copies the criteria and takes the cursor. Both lock the instance while
 * doing so.
 */
package com.fennetia.ispend.view;

import com.fennetia.android.view.ManagedCursor;

public final class ScheduleQuery {

    private String selection;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    /**
     * Opened by fillQuery; after applyQuery the adapter owns it and closes it later, so this
     * reference may point to a closed cursor.
     */
    private ManagedCursor cursor;

    public final String getSelection() {
        return selection;
    }

    public final void setCursor(ManagedCursor cursor) {
        this.cursor = cursor;
    }

    public final void setSelection(String selection) {
        this.selection = selection;
    }

    public final void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    public final void setGroupBy(String groupBy) {
        this.groupBy = groupBy;
    }

    public final String[] getSelectionArgs() {
        return selectionArgs;
    }

    public final String getGroupBy() {
        return groupBy;
    }

    public final void setHaving(String having) {
        this.having = having;
    }

    public final String getHaving() {
        return having;
    }

    public final void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public final String getOrderBy() {
        return orderBy;
    }

    public final ManagedCursor getCursor() {
        return cursor;
    }

    /**
     * Closes and forgets the cursor; with no cursor this does nothing.
     */
    public final void closeCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

}
