/*
 * Wraps an optional Cursor and forwards each Cursor call to it; when it is null, calls return 0,
 * false or null, or do nothing. The constructor registers a CursorObserver on the wrapped cursor,
 * so the package-visible closed flag read by isStale follows that cursor's invalidation and change
 * events. When an activity is given, the wrapped cursor is also handed to that activity's
 * managed-cursor lifecycle, and close removes it again.
 */
package com.fennetia.android.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

/**
 * A cursor whose stale status can be checked by using {@link #isStale()}.
 */
public final class ManagedCursor implements Cursor {

	/**
	 * The wrapped cursor; may be null, which every method below checks before delegating.
	 */
	private Cursor cursor;

	private Activity activity;

	/**
	 * Written by CursorObserver: true on invalidation, false on change; starts true for a null or
	 * already closed cursor.
	 */
	boolean closed;

	public ManagedCursor(Activity activity, Cursor cursor) {
		this.activity = activity;
		this.cursor = cursor;
		this.closed = cursor == null || cursor.isClosed();
		if (this.cursor != null) {
			// The observer is attached to the inner cursor itself, so its callbacks reach this
			// wrapper even when nothing is registered through this wrapper's own methods.
			this.cursor.registerDataSetObserver(new CursorObserver(this));
			if (this.activity != null) {
				// The activity manages the inner cursor, so deactivate and requery driven by the
				// activity act on that object directly.
				this.activity.startManagingCursor(this.cursor);
			}
		}
	}

	public final boolean isStale() {
		return closed;
	}

	/**
	 * close does not set closed itself; isStale changes only when the wrapped cursor reports
	 * invalidation or change to the observer.
	 */
	@Override
	public final void close() {
		if (cursor != null) {
			cursor.close();
			if (activity != null) {
				// stopManagingCursor receives the same inner cursor that the constructor passed to
				// startManagingCursor.
				activity.stopManagingCursor(cursor);
			}
		}
	}

	@Override
	public final void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
		if (cursor != null) {
			cursor.copyStringToBuffer(columnIndex, buffer);
		}
	}

	@Override
	public final void deactivate() {
		if (cursor != null) {
			cursor.deactivate();
		}
	}

	@Override
	public final byte[] getBlob(int columnIndex) {
		return (cursor != null) ? cursor.getBlob(columnIndex) : null;
	}

	@Override
	public final int getColumnCount() {
		return (cursor != null) ? cursor.getColumnCount() : 0;
	}

	@Override
	public final int getColumnIndex(String columnName) {
		// With no wrapped cursor, any column name yields 0.
		return (cursor != null) ? cursor.getColumnIndex(columnName) : 0;
	}

	@Override
	public final int getColumnIndexOrThrow(String columnName) {
		// With no wrapped cursor, this returns 0 and throws nothing, whatever the name.
		return (cursor != null) ? cursor.getColumnIndexOrThrow(columnName) : 0;
	}

	@Override
	public final String getColumnName(int columnIndex) {
		return (cursor != null) ? cursor.getColumnName(columnIndex) : null;
	}

	@Override
	public final String[] getColumnNames() {
		return (cursor != null) ? cursor.getColumnNames() : null;
	}

	@Override
	public final int getCount() {
		// A null cursor counts as empty, and every move method then returns false, so a usual
		// moveToNext loop runs zero times.
		return (cursor != null) ? cursor.getCount() : 0;
	}

	@Override
	public final double getDouble(int columnIndex) {
		return (cursor != null) ? cursor.getDouble(columnIndex) : 0;
	}

	@Override
	public final Bundle getExtras() {
		return (cursor != null) ? cursor.getExtras() : null;
	}

	@Override
	public final float getFloat(int columnIndex) {
		return (cursor != null) ? cursor.getFloat(columnIndex) : 0;
	}

	@Override
	public final int getInt(int columnIndex) {
		return (cursor != null) ? cursor.getInt(columnIndex) : 0;
	}

	@Override
	public final long getLong(int columnIndex) {
		return (cursor != null) ? cursor.getLong(columnIndex) : 0;
	}

	@Override
	public final int getPosition() {
		return (cursor != null) ? cursor.getPosition() : 0;
	}

	@Override
	public final short getShort(int columnIndex) {
		return (cursor != null) ? cursor.getShort(columnIndex) : 0;
	}

	@Override
	public final String getString(int columnIndex) {
		return (cursor != null) ? cursor.getString(columnIndex) : null;
	}

	@Override
	public final boolean getWantsAllOnMoveCalls() {
		return (cursor != null) ? cursor.getWantsAllOnMoveCalls() : false;
	}

	@Override
	public final boolean isAfterLast() {
		return (cursor != null) ? cursor.isAfterLast() : false;
	}

	@Override
	public final boolean isBeforeFirst() {
		return (cursor != null) ? cursor.isBeforeFirst() : false;
	}

	/**
	 * This reports the wrapped cursor's own state and is false for a null cursor, while isStale is
	 * true in that case.
	 */
	@Override
	public final boolean isClosed() {
		return (cursor != null) ? cursor.isClosed() : false;
	}

	@Override
	public final boolean isFirst() {
		return (cursor != null) ? cursor.isFirst() : false;
	}

	@Override
	public final boolean isLast() {
		return (cursor != null) ? cursor.isLast() : false;
	}

	@Override
	public final boolean isNull(int columnIndex) {
		return (cursor != null) ? cursor.isNull(columnIndex) : false;
	}

	@Override
	public final boolean move(int offset) {
		return (cursor != null) ? cursor.move(offset) : false;
	}

	@Override
	public final boolean moveToFirst() {
		return (cursor != null) ? cursor.moveToFirst() : false;
	}

	@Override
	public final boolean moveToLast() {
		return (cursor != null) ? cursor.moveToLast() : false;
	}

	@Override
	public final boolean moveToNext() {
		return (cursor != null) ? cursor.moveToNext() : false;
	}

	@Override
	public final boolean moveToPosition(int position) {
		return (cursor != null) ? cursor.moveToPosition(position) : false;
	}

	@Override
	public final boolean moveToPrevious() {
		return (cursor != null) ? cursor.moveToPrevious() : false;
	}

	@Override
	public final void registerContentObserver(ContentObserver observer) {
		if (cursor != null) {
			cursor.registerContentObserver(observer);
		}
	}

	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		// Observers go to the inner cursor; with no cursor they are dropped without error.
		if (cursor != null) {
			cursor.registerDataSetObserver(observer);
		}
	}

	@Override
	public final boolean requery() {
		return (cursor != null) ? cursor.requery() : false;
	}

	@Override
	public final Bundle respond(Bundle extras) {
		return (cursor != null) ? cursor.respond(extras) : null;
	}

	@Override
	public final void setNotificationUri(ContentResolver cr, Uri uri) {
		if (cursor != null) {
			cursor.setNotificationUri(cr, uri);
		}
	}

	@Override
	public final Uri getNotificationUri() {
		return (cursor != null) ? cursor.getNotificationUri() : null;
	}

	@Override
	public final int getType(int columnIndex) {
		return (cursor != null) ? cursor.getType(columnIndex) : 0;
	}

	@Override
	public final void setExtras(Bundle extras) {
		if (cursor != null) {
			cursor.setExtras(extras);
		}
	}

	@Override
	public final void unregisterContentObserver(ContentObserver observer) {
		if (cursor != null) {
			cursor.unregisterContentObserver(observer);
		}
	}

	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (cursor != null) {
			cursor.unregisterDataSetObserver(observer);
		}
	}

}
