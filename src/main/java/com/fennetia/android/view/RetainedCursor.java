/*
 * Wraps a possibly null Cursor so that each Cursor method here forwards to it when present, and
 * otherwise returns a fixed default (0, false or null) or does nothing. The constructor registers
 * a DataSetObserver on the wrapped cursor. That observer sets the deactivated flag when the cursor
 * is invalidated and clears it when its data changes. The constructor also hands the cursor to the
 * activity's managed-cursor lifecycle, and close() closes the cursor and then removes it from that
 * management. Getters expose the activity, the wrapped cursor and the flag, so callers can decide
 * when to requery.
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
 * Null-safe wrapper around a Cursor. The wrapped cursor is handed to the
 * given activity to manage, and the wrapper keeps track of whether the
 * wrapped cursor has been invalidated (deactivated) so that callers can
 * requery it when needed.
 */
public class RetainedCursor implements Cursor {
  private Activity activity;
  private Cursor source;
  /**
   * Written only by the constructor and by the observer callbacks. Wrapper methods such as
   * deactivate() and requery() change it only through events the wrapped cursor reports.
   */
  private boolean deactivated;

  public RetainedCursor(Activity activity, Cursor source) {
    super();

    this.activity = activity;
    this.source = source;
    // A missing or already closed cursor starts out deactivated, because the observer registered
    // below cannot report anything that happened before registration.
    this.deactivated = (this.source == null || this.source.isClosed());

    if (this.source != null) {
      // Deactivating a cursor notifies onInvalidated, and a requery notifies onChanged, so the
      // flag follows both direct calls and calls made by the activity.
      this.source.registerDataSetObserver(new DataSetObserver() {
        public void onChanged() {
          RetainedCursor.this.deactivated = false;
        }

        public void onInvalidated() {
          RetainedCursor.this.deactivated = true;
        }
      });

      if (this.activity != null) {
        // Once managed, the activity deactivates and requeries the cursor along with its own
        // lifecycle, and those calls reach the observer above.
        this.activity.startManagingCursor(this.source);
      }
    }
  }

  public int getCount() {
    return (this.source != null ? this.source.getCount() : 0);
  }

  public int getPosition() {
    return (this.source != null ? this.source.getPosition() : 0);
  }

  public boolean move(int offset) {
    return (this.source != null ? this.source.move(offset) : false);
  }

  public boolean moveToPosition(int position) {
    return (this.source != null ? this.source.moveToPosition(position) : false);
  }

  public boolean moveToFirst() {
    return (this.source != null ? this.source.moveToFirst() : false);
  }

  public boolean moveToLast() {
    return (this.source != null ? this.source.moveToLast() : false);
  }

  public boolean moveToNext() {
    return (this.source != null ? this.source.moveToNext() : false);
  }

  public boolean moveToPrevious() {
    return (this.source != null ? this.source.moveToPrevious() : false);
  }

  public boolean isFirst() {
    return (this.source != null ? this.source.isFirst() : false);
  }

  public boolean isLast() {
    return (this.source != null ? this.source.isLast() : false);
  }

  public boolean isBeforeFirst() {
    return (this.source != null ? this.source.isBeforeFirst() : false);
  }

  public boolean isAfterLast() {
    return (this.source != null ? this.source.isAfterLast() : false);
  }

  public int getColumnIndex(String columnName) {
    // Without a wrapped cursor this returns 0, the index of the first column, rather than the -1
    // that Cursor returns for an unknown name.
    return (this.source != null ? this.source.getColumnIndex(columnName) : 0);
  }

  public int getColumnIndexOrThrow(String columnName)
          throws IllegalArgumentException {
    // Throws only if the wrapped cursor throws; with no cursor it returns 0 instead.
    return (this.source != null ? this.source.getColumnIndexOrThrow(columnName) : 0);
  }

  public String getColumnName(int columnIndex) {
    return (this.source != null ? this.source.getColumnName(columnIndex) : null);
  }

  public String[] getColumnNames() {
    // With no cursor this is null, not an empty array, so callers that loop over the names must
    // check for null first.
    return (this.source != null ? this.source.getColumnNames() : null);
  }

  public int getColumnCount() {
    return (this.source != null ? this.source.getColumnCount() : 0);
  }

  public byte[] getBlob(int columnIndex) {
    return (this.source != null ? this.source.getBlob(columnIndex) : null);
  }

  public String getString(int columnIndex) {
    return (this.source != null ? this.source.getString(columnIndex) : null);
  }

  public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
    if (this.source != null) {
      this.source.copyStringToBuffer(columnIndex, buffer);
    }
  }

  public short getShort(int columnIndex) {
    return (this.source != null ? this.source.getShort(columnIndex) : 0);
  }

  public int getInt(int columnIndex) {
    return (this.source != null ? this.source.getInt(columnIndex) : 0);
  }

  public long getLong(int columnIndex) {
    return (this.source != null ? this.source.getLong(columnIndex) : 0);
  }

  public float getFloat(int columnIndex) {
    // The int 0 is widened to 0.0f; getDouble below does the same with 0.0.
    return (this.source != null ? this.source.getFloat(columnIndex) : 0);
  }

  public double getDouble(int columnIndex) {
    return (this.source != null ? this.source.getDouble(columnIndex) : 0);
  }

  public boolean isNull(int columnIndex) {
    return (this.source != null ? this.source.isNull(columnIndex) : false);
  }

  public void deactivate() {
    if (this.source != null) {
      // The wrapped cursor then notifies onInvalidated, which sets the deactivated flag.
      this.source.deactivate();
    }
  }

  public boolean requery() {
    // Returns false when there is no cursor. A successful requery notifies onChanged, which clears
    // the deactivated flag.
    return (this.source != null ? this.source.requery() : false);
  }

  public void close() {
    if (this.source != null) {
      // The cursor is closed first, and then the activity stops managing it, so the activity does
      // not requery or close it again on later lifecycle events.
      this.source.close();
      if (this.activity != null) {
        this.activity.stopManagingCursor(this.source);
      }
    }
  }

  public boolean isClosed() {
    // Returns false when there is no cursor, even though there is nothing to read.
    return (this.source != null ? this.source.isClosed() : false);
  }

  public void registerContentObserver(ContentObserver observer) {
    if (this.source != null) {
      this.source.registerContentObserver(observer);
    }
  }

  public void unregisterContentObserver(ContentObserver observer) {
    if (this.source != null) {
      this.source.unregisterContentObserver(observer);
    }
  }

  public void registerDataSetObserver(DataSetObserver observer) {
    if (this.source != null) {
      // Observers added here go straight onto the wrapped cursor, next to the constructor's own
      // observer, so they receive the same events.
      this.source.registerDataSetObserver(observer);
    }
  }

  public void unregisterDataSetObserver(DataSetObserver observer) {
    if (this.source != null) {
      this.source.unregisterDataSetObserver(observer);
    }
  }

  public void setNotificationUri(ContentResolver cr, Uri uri) {
    if (this.source != null) {
      this.source.setNotificationUri(cr, uri);
    }
  }

  public Uri getNotificationUri() {
    return (this.source != null ? this.source.getNotificationUri() : null);
  }

  public int getType(int columnIndex) {
    // The 0 returned without a cursor equals Cursor.FIELD_TYPE_NULL.
    return (this.source != null ? this.source.getType(columnIndex) : 0);
  }

  public void setExtras(Bundle extras) {
    if (this.source != null) {
      this.source.setExtras(extras);
    }
  }

  public boolean getWantsAllOnMoveCalls() {
    return (this.source != null ? this.source
            .getWantsAllOnMoveCalls() : false);
  }

  public Bundle getExtras() {
    return (this.source != null ? this.source.getExtras()
            : null);
  }

  public Bundle respond(Bundle extras) {
    return (this.source != null ? this.source.respond(extras)
            : null);
  }

  /**
   * @return the activity
   */
  public Activity getActivity() {
    return this.activity;
  }

  /**
   * @return the source
   */
  public Cursor getSource() {
    return this.source;
  }

  /**
   * @return the deactivated
   */
  public boolean isDeactivated() {
    // Reflects the last change or invalidation event, or the state at construction if no event has
    // arrived since.
    return this.deactivated;
  }
}
