package com.fennetia.android.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * Just a wrapper over an {@link ExpandableSpinnerAdapter} that composes the {@link SpinnerAdapter}
 * interface.
 */
public final class SelectableSpinnerAdapter implements SpinnerAdapter {

	/**
	 * Supplies the header view and receives the spinner's data observers.
	 */
	private ExpandableSpinnerAdapter adapter;

	/**
	 * The value shown in the spinner. It is read and written under this adapter's lock.
	 */
	private Object selectedValue;

	public SelectableSpinnerAdapter(ExpandableSpinnerAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * @return the selectedValue
	 */
	final synchronized Object getSelectedValue() {
		return selectedValue;
	}

	/**
	 * @param selectedValue
	 *            the selectedValue to set
	 */
	final synchronized void setSelectedValue(Object selectedValue) {
		this.selectedValue = selectedValue;
	}

	/**
	 * Always an empty dropdown view.
	 * 
	 * @see android.widget.SpinnerAdapter#getDropDownView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final synchronized View getDropDownView(int position, View convertView, ViewGroup parent) {
		// No drop-down list, so no view is returned for any position.
		return null;
	}

	/**
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// Fixed at two whatever the data. Every position returns the same selected value.
		return 2;
	}

	/**
	 * Retrieves the selected value.
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final synchronized Object getItem(int position) {
		// The position is ignored. This is null until a value is set.
		return selectedValue;
	}

	/**
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * 
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	@Override
	public final int getItemViewType(int position) {
		return 0;
	}

	/**
	 * Retrieves the selector view.
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final synchronized View getView(int position, View convertView, ViewGroup parent) {
		// The wrapped adapter builds the header from the selected value, which may be null.
		return adapter.createHeaderView(selectedValue, convertView, parent);
	}

	/**
	 * 
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public final int getViewTypeCount() {
		return 1; // we don't allow for more types here
	}

	/**
	 * @see android.widget.Adapter#hasStableIds()
	 */
	@Override
	public final boolean hasStableIds() {
		return false;
	}

	/**
	 * The adapter is never empty.
	 * 
	 * @see android.widget.Adapter#isEmpty()
	 */
	@Override
	public final boolean isEmpty() {
		return false;
	}

	/**
	 * 
	 * @see android.widget.Adapter#registerDataSetObserver(android.database.DataSetObserver)
	 */
	@Override
	public final void registerDataSetObserver(DataSetObserver observer) {
		// Forwarded so that changes in the wrapped adapter reach the spinner.
		adapter.registerDataSetObserver(observer);
	}

	/**
	 * 
	 * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

}
