/*
 * Holds the table, column, row limit and open cursor for one suggestion lookup, so
 * SuggestionAdapter can fill it under the object's own lock and take the result over later.
 */
package com.fennetia.android.view;

public final class AdapterQuery {
    public final String getTable() {
        return table;
    }

    public final void setCursor(ManagedCursor cursor) {
        this.cursor = cursor;
    }

    public final void setLimit(Integer limit) {
        this.limit = limit;
    }

    public final void setTable(String table) {
        this.table = table;
    }

    public final String getColumn() {
        return column;
    }

    public final void setColumn(String column) {
        this.column = column;
    }

    public final Integer getLimit() {
        return limit;
    }

    public final ManagedCursor getCursor() {
        return cursor;
    }

    /**
     * Nulling the field after close makes repeat calls harmless, which runQuery relies on before
     * every rebuild.
     */
    public final void closeCursor() {
        if (cursor != null) {
            cursor.close();
            cursor = null;
        }
    }

    private String table;
    private String column;
    private Integer limit;
    private ManagedCursor cursor;
}
