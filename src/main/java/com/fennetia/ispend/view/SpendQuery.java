/*
 * Carries one spend query from SpendListAdapter.prepareQuery, which fills in the selection, the
 * ordering, an open cursor and per-currency totals, to setQuery, which adopts them. Group-by and
 * having can only be cleared, never set.
 */
package com.fennetia.ispend.view;

import com.fennetia.android.view.ManagedCursor;

import java.util.List;

public final class SpendQuery {

	private String selection;
	private String[] selectionArgs;
	private String groupBy;
	private String having;
	private String orderBy;
	/**
	 * Open cursor over the matching spend rows; after setQuery the adapter holds this same cursor
	 * reference.
	 */
	private ManagedCursor cursor;
	@SuppressWarnings("unchecked")
	private List totals;

	public final void setSelection(String selection) {
		this.selection = selection;
	}

	public final void setSelectionArgs(String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
	}

	public final void clearGroupBy() {
		this.groupBy = null;
	}

	public final void clearHaving() {
		this.having = null;
	}

	public final void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public final void setCursor(ManagedCursor cursor) {
		this.cursor = cursor;
	}

	public final String getSelection() {
		return this.selection;
	}

	public final String[] getSelectionArgs() {
		return this.selectionArgs;
	}

	public final String getGroupBy() {
		return this.groupBy;
	}

	public final String getHaving() {
		return this.having;
	}

	public final String getOrderBy() {
		return this.orderBy;
	}

	public final ManagedCursor getCursor() {
		return this.cursor;
	}

	@SuppressWarnings("unchecked")
	public final void setTotals(List totals) {
		this.totals = totals;
	}

	@SuppressWarnings("unchecked")
	public final List getTotals() {
		return this.totals;
	}

	/**
	 * Closes and drops the cursor, so a second call does nothing.
	 */
	public final void closeCursor() {
		if (this.cursor != null) {
			this.cursor.close();
			this.cursor = null;
		}
	}

}
