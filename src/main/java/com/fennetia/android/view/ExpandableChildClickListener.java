/*
 * Turns a click on a selectable child row into the spinner's group-and-child selection and closes
 * the dropdown dialog, unless the pending veto intercepts it.
 */
package com.fennetia.android.view;

import android.view.View;
import android.widget.ExpandableListView;

final class ExpandableChildClickListener implements
		ExpandableListView.OnChildClickListener {

	final ExpandableSpinner owner;

	ExpandableChildClickListener(ExpandableSpinner owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent,
			View v, int groupPosition, int childPosition, long id) {
		if (owner.expandableAdapter.isChildSelectable(
				groupPosition, childPosition)) {
			if (owner.pendingListener == null
					|| !owner.pendingListener
							.intercept()) {
				owner.setGroupAndChildSelection(groupPosition,
						childPosition);
				owner.dropDownDialog.dismiss();
			}
		}
		// True marks the click handled even when it was ignored or vetoed.
		return true;
	}

}
