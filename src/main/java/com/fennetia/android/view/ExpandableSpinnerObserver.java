package com.fennetia.android.view;

import android.database.DataSetObserver;

final class ExpandableSpinnerObserver extends DataSetObserver {

	final ExpandableSpinner owner;

	ExpandableSpinnerObserver(ExpandableSpinner owner) {
		super();
		this.owner = owner;
	}

	/**
	 * 
	 * @see android.database.DataSetObserver#onChanged()
	 */
	@Override
	public final void onChanged() {
		if (owner.expandableAdapter == null
				|| owner.expandableAdapter.isEmpty()) {
			// With no adapter or no data, both group and child are cleared.
			owner.setGroupAndChildSelection(-1, -1);
		} else {
			// With no group chosen yet, the first group is selected.
			if (owner.groupPosition == -1) {
				owner.setGroupAndChildSelection(0, -1);
			} else if (owner.groupPosition >= owner.expandableAdapter
					.getGroupCount()) {
				// A group position no longer in the list is pulled back to the last group, with no child.
				owner.setGroupAndChildSelection(
						owner.expandableAdapter.getGroupCount() - 1, -1);
			}
		}
	}

	/**
	 * 
	 * @see android.database.DataSetObserver#onInvalidated()
	 */
	@Override
	public final void onInvalidated() {
		// Always without selection
		owner.setGroupAndChildSelection(-1, -1);
	}

}
