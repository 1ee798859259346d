/*
 * Holds the parameters of a category query together with the two cursors opened for it: top-level
 * categories, and parent ids with no matching category. CategoryExpandableAdapter.populateQuery
 * fills it and opens the cursors, and swapState copies everything into the adapter. Both lock on
 * this instance while they work.
 */
package com.fennetia.ispend.view;

import com.fennetia.android.view.ManagedCursor;

/**
 * Category query state.
 */
public final class CategoryQuery2 {

    private String filter;
    private String[] selectionArgs;
    private String groupBy;
    private String having;
    private String orderBy;
    /**
     * Top-level category rows. extraCursor holds the orphan parent ids.
     */
    private ManagedCursor cursor;
    private ManagedCursor extraCursor;
    
    public final String getFilter() {
        return filter;
    }
    
    public final void setCursor(ManagedCursor cursor) {
        this.cursor = cursor;
    }
    
    public final void setFilter(String filter) {
        this.filter = filter;
    }
    
    public final void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }
    
    public final void setExtraCursor(ManagedCursor extraCursor) {
        this.extraCursor = extraCursor;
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
    
    public final ManagedCursor getExtraCursor() {
        return extraCursor;
    }
    
    /**
     * Close underlying mutable cursors.
     */
    public final void closeCursors() {
        // Each field is nulled after closing, so a second call does nothing and the getters return
        // null.
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
        if (extraCursor != null) {
            extraCursor.close();
            extraCursor = null;
        }
    }
    
}
