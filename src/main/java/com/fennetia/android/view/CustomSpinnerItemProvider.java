package com.fennetia.android.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Provides the views for the item selected from the spinner dropdown, and the corresponding
 * selected item.
 */
public interface CustomSpinnerItemProvider {

	/**
	 * Generates the view for displaying the selected item on the spinner.
	 */
	View createView(Object selectedItem, View convertView, ViewGroup parent);

	/**
	 * Gets the empty view for the spinner.
	 */
	View getEmptyView();

	/**
	 * Sets the selected item.
	 */
	void setSelected(Object selected);

	/**
	 * Gets the selected item, {@code null} when there is none.
	 */
	Object getSelected();
}
