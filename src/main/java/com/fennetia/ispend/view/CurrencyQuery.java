package com.fennetia.ispend.view;

import com.fennetia.android.view.ManagedCursor;

/**
 * Currency query.
 * 
 */
public final class CurrencyQuery {
	private String selection = null;

	private String[] selectionArgs = null;

	private String groupBy = null;

	private String having = null;

	private String orderBy = null;

	private ManagedCursor cursor = null;

	/**
	 * Returns query where-clause.
	 * 
	 * @return SQL query where-clause
	 */
	public final String getSelection() {
		return selection;
	}

	/**
	 * Sets cursor.
	 * 
	 * @param value
	 *            holder of SQL cursor.
	 */
	public final void setCursor(final ManagedCursor value) {
		cursor = value;
	}

	/**
	 * Sets selection.
	 * 
	 * @param value
	 *            query where-clause
	 */
	public final void setSelection(final String value) {
		selection = value;
	}

	/**
	 * Sets selection arguments.
	 * 
	 * @param value
	 *            list of selection arguments
	 */
	public final void setSelectionArgs(final String[] value) {
		selectionArgs = value;
	}

	/**
	 * Sets group-by clause.
	 * 
	 * @param value
	 *            query group-by clause
	 */
	public final void setGroupBy(final String value) {
		groupBy = value;
	}

	/**
	 * Returns selection arguments.
	 * 
	 * @return list of selection arguments
	 */
	public final String[] getSelectionArgs() {
		return selectionArgs;
	}

	/**
	 * Returns query group-by clause.
	 * 
	 * @return SQL query group-by clause
	 */
	public final String getGroupBy() {
		return groupBy;
	}

	/**
	 * Sets having clause.
	 * 
	 * @param value
	 *            query having clause
	 */
	public final void setHaving(final String value) {
		having = value;
	}

	/**
	 * Returns query having clause.
	 * 
	 * @return having clause
	 */
	public final String getHaving() {
		return having;
	}

	/**
	 * Sets query order by clause.
	 * 
	 * @param value
	 *            order by clause
	 */
	public final void setOrderBy(final String value) {
		orderBy = value;
	}

	/**
	 * @return order by clause
	 */
	public final String getOrderBy() {
		return orderBy;
	}

	/**
	 * @return cursor for this query
	 */
	public final ManagedCursor getCursor() {
		return cursor;
	}

	/**
	 * Closes the cursor which this query holds, if any.
	 */
	public final void closeCursor() {
		if (cursor != null) {
			cursor.close();

			cursor = null;
		}
	}
}
