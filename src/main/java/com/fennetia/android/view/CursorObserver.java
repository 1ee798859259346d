/*
 * Mirrors a data-set observer's events into the owning ManagedCursor's closed flag: invalidation
 * marks the cursor stale, and a later change clears it again.
 */
package com.fennetia.android.view;

import android.database.DataSetObserver;

final class CursorObserver extends DataSetObserver {

	final ManagedCursor owner;

	CursorObserver(ManagedCursor owner) {
		this.owner = owner;
	}

	@Override
	public final void onChanged() {
		owner.closed = false;
	}

	@Override
	public final void onInvalidated() {
		owner.closed = true;
	}

}
