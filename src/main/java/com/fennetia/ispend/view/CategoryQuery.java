package com.fennetia.ispend.view;

import com.fennetia.android.view.ManagedCursor;

/**
 * Encapsulates query data used by list adapters.
 */
public final class CategoryQuery {

	//****************************************************************************************************
	// QUERY DEFINITION
	//****************************************************************************************************
	// Query elements
	private String where;
	private String[] whereArgs;
	/**
	 * A plain holder with no locking of its own. runQuery and setQuery synchronize on the
	 * instance.
	 */
	private String groupBy, having, orderBy;

	// Cursor, result of query execution
	private ManagedCursor cursor;

	//****************************************************************************************************
	// GETTERS / SETTERS
	//****************************************************************************************************
	/**
	 * Returns the WHERE clause to build cursor.
	 */
	public final String getWhere() {
		return this.where;
	}

	/**
	 * Set cursor.
	 */
	public final void setCursor(final ManagedCursor cursor) {
		// Does not close a cursor already held. runQuery calls close() before setting a new one.
		this.cursor = cursor;
	}

	/**
	 * Set where clause.
	 */
	public final void setWhere(final String where) {
		this.where = where;
	}

	/**
	 * Set where arguments.
	 */
	public final void setWhereArgs(final String[] whereArgs) {
		this.whereArgs = whereArgs;
	}

	/**
	 * Set GROUP BY element.
	 */
	public final void setGroupBy(final String groupBy) {
		this.groupBy = groupBy;
	}

	/**
	 * Returns the WHERE arguments to build cursor.
	 */
	public final String[] getWhereArgs() {
		return this.whereArgs;
	}

	/**
	 * Returns the GROUP BY expression.
	 */
	public final String getGroupBy() {
		return this.groupBy;
	}

	/**
	 * Returns the HAVING expression.
	 */
	public final String getHaving() {
		return this.having;
	}

	/**
	 * Set HAVING expression.
	 * @param having The having expression
	 */
	public final void setHaving(final String having) {
		this.having = having;
	}

	/**
	 * Returns the ORDER BY expression.
	 */
	public final String getOrderBy() {
		return this.orderBy;
	}

	/**
	 * Set ORDER BY expression.
	 * @param orderBy The order by expression
	 */
	public final void setOrderBy(final String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * Get built cursor.
	 */
	public final ManagedCursor getCursor() {
		return this.cursor;
	}

	//****************************************************************************************************
	// PUBLIC INTERFACE
	//****************************************************************************************************
	/**
	 * Close internal cursor.
	 */
	public final void close() {
		// The field is nulled after closing, so a second close does nothing and getCursor returns
		// null.
		if (this.cursor != null) {
			this.cursor.close();
			this.cursor = null;
		}
	}

}
