package com.fennetia.android.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;

/**
 * {@link ExpandableListAdapter} used in {@link ExpandableSpinner} that also creates the view for
 * the selected item.
 */
public interface ExpandableSpinnerAdapter extends ExpandableListAdapter {

	/**
	 * Gives the view for the selected item, which may be {@code null}.
	 */
	View createHeaderView(Object item, View convertView, ViewGroup parent);

	/**
	 * Tells whether the group at the given position can be selected.
	 */
	boolean isGroupSelectable(int groupPosition);
}
