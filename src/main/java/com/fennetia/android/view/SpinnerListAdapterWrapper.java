/*
 * Presents a SpinnerAdapter as a ListAdapter so its rows can be shown in a list. Every call
 * forwards to the wrapped adapter, and getView returns the dropdown view.
 */
package com.fennetia.android.view;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.SpinnerAdapter;

final class SpinnerListAdapterWrapper implements ListAdapter {

	private SpinnerAdapter adapter;

	public SpinnerListAdapterWrapper(final SpinnerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// A plain SpinnerAdapter has no enabled flags, so all items count as enabled; a wrapped
		// ListAdapter answers for itself.
		return adapter instanceof ListAdapter ? ((ListAdapter) adapter).areAllItemsEnabled() : true;
	}

	@Override
	public final int getCount() {
		return adapter.getCount();
	}

	@Override
	public final Object getItem(final int position) {
		return adapter.getItem(position);
	}

	@Override
	public final long getItemId(final int position) {
		return adapter.getItemId(position);
	}

	@Override
	public final int getItemViewType(final int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// Rows use getDropDownView, not getView, so the list shows the dropdown form of each item.
		return adapter.getDropDownView(position, convertView, parent);
	}

	@Override
	public final int getViewTypeCount() {
		return adapter.getViewTypeCount();
	}

	@Override
	public final boolean hasStableIds() {
		return adapter.hasStableIds();
	}

	@Override
	public final boolean isEmpty() {
		return adapter.isEmpty();
	}

	@Override
	public final boolean isEnabled(final int position) {
		// Same rule per row: enabled unless a wrapped ListAdapter says otherwise.
		return adapter instanceof ListAdapter ? ((ListAdapter) adapter).isEnabled(position) : true;
	}

	@Override
	public final void registerDataSetObserver(final DataSetObserver observer) {
		// Observers register on the wrapped adapter, so its change notices reach the list
		// directly.
		adapter.registerDataSetObserver(observer);
	}

	@Override
	public final void unregisterDataSetObserver(final DataSetObserver observer) {
		adapter.unregisterDataSetObserver(observer);
	}

}
