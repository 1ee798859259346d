package com.fennetia.android.view;

import android.view.View;
import android.widget.ExpandableListView;

final class ExpandableGroupClickListener implements
		ExpandableListView.OnGroupClickListener {

	final ExpandableSpinner owner;

	ExpandableGroupClickListener(ExpandableSpinner owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent,
			View v, int groupPosition, long id) {
		// Clicks on groups that cannot be selected are ignored. A veto keeps the dialog open and
		// the selection unchanged.
		if (owner.expandableAdapter
				.isGroupSelectable(groupPosition)) {
			if (owner.pendingListener == null
					|| !owner.pendingListener
							.intercept()) {
				owner.setGroupAndChildSelection(groupPosition,
						-1);
				owner.dropDownDialog.dismiss();
			}
		}
		// Always true, so a row click never expands or collapses the group; the row's toggle
		// button does (ToggledExpandableListView).
		return true;
	}

}
