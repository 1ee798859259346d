/*
 * Carries one shopping list query from the loader thread to the adapter: its selection, arguments,
 * grouping, having clause and ordering, together with the cursor it produced. runQuery and
 * applyQuery lock on the instance while filling or reading it.
 */
package com.fennetia.ispend.view;

import com.fennetia.android.view.ManagedCursor;

public final class ShoppingListQuery {

	private String selection;
	private String[] selectionArgs;
	private String groupBy;
	private String having;
	private String orderBy;
	/**
	 * Once applied, the adapter holds this same cursor, so closing it here would also close the
	 * list's data.
	 */
	private ManagedCursor cursor;

	public final String getSelection() {
		return selection;
	} // getSelection

	public final void setCursor(ManagedCursor cursor) {
		this.cursor = cursor;
	} // setCursor

	public final void setSelection(String selection) {
		this.selection = selection;
	} // setSelection

	public final void setSelectionArgs(String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
	} // setSelectionArgs

	public final void setGroupBy(String groupBy) {
		this.groupBy = groupBy;
	} // setGroupBy

	public final String[] getSelectionArgs() {
		return selectionArgs;
	} // getSelectionArgs

	public final String getGroupBy() {
		return groupBy;
	} // getGroupBy

	public final void setHaving(String having) {
		this.having = having;
	} // setHaving

	public final String getHaving() {
		return having;
	} // getHaving

	public final void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	} // setOrderBy

	public final String getOrderBy() {
		return orderBy;
	} // getOrderBy

	public final ManagedCursor getCursor() {
		return cursor;
	} // getCursor

	/**
	 * Closes and forgets the cursor; a second call, or a call with no cursor, does nothing.
	 */
	public final void closeCursor() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		} // if
	} // closeCursor

} // ShoppingListQuery
