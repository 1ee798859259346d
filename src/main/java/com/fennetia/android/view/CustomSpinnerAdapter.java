package com.fennetia.android.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * Adapter that makes the spinner show only the provider's selection; it has no drop-down list.
 */
final class CustomSpinnerAdapter implements SpinnerAdapter {

	final CustomSpinner owner;

	private CustomSpinnerItemProvider provider;

	public CustomSpinnerAdapter(CustomSpinner owner, CustomSpinnerItemProvider provider) {
		this.owner = owner;
		this.provider = provider;
	}

	/**
	 * Always an empty dropdown view.
	 * 
	 * @see android.widget.SpinnerAdapter#getDropDownView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	/**
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount() {
		// Fixed at two whatever the provider holds. Every position maps to the same selected item.
		return 2;
	}

	/**
	 * Retrieves the selected item.
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position) {
		// The position is ignored. Returns null when the provider has nothing selected.
		return provider.getSelected();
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
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Renders owner.selected, not provider.getSelected(). The confirm listener copies one into
		// the other.
		return provider.createView(owner.selected, convertView, parent);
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
		// we ignore this
	}

	/**
	 * 
	 * @see android.widget.Adapter#unregisterDataSetObserver(android.database.DataSetObserver)
	 */
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		// we ignore this
	}

}
