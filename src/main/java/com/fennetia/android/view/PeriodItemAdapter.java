/*
 * Adapter that shows a list of CharSequence items as TextViews. getView builds centered black
 * text, themed when the context is Titled, and getDropDownView builds 24sp black rows with 5dp
 * vertical padding. setItems swaps in a new list and notifies observers; a null list leaves the
 * current items in place and only signals invalidation.
 */
package com.fennetia.android.view;

import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

final class PeriodItemAdapter extends BaseAdapter {

	private List items;

	final PeriodView view;

	PeriodItemAdapter(PeriodView view) {
		this.view = view;
	}

	PeriodItemAdapter(PeriodView view, byte unused) {
		this(view);
	}

	/**
	 * Locks both the adapter and the incoming list while it is swapped, so the synchronized
	 * getCount and getItem never see a half-made change; an exception during notification is
	 * logged and turned into an invalidation.
	 */
	public final synchronized void setItems(List items) {
		if (items != null) {
			synchronized (items) {
				try {
					this.items = items;
					notifyDataSetChanged();
				} catch (Exception e) {
					Log.e("AndroidLib", e.getMessage(), e);
					notifyDataSetInvalidated();
				}
			}
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public final synchronized int getCount() {
		// Without a list, the adapter reports zero items.
		return items != null ? items.size() : 0;
	}

	@Override
	public final synchronized Object getItem(int position) {
		// Each element is cast to CharSequence, so an element of another type throws
		// ClassCastException here.
		return items != null ? (CharSequence)items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		// Row ids are simply positions, so they do not stay stable when the list is replaced.
		return position;
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled view keeps the styling from when it was created; only its text is set again
		// on each call.
		if (view == null) {
			// In the setTextSize call below, unit 2 is TypedValue.COMPLEX_UNIT_SP, so rows use
			// 24sp text.
			int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.view.getResources().getDisplayMetrics());
			view = new TextView(this.view.getContext());
			((TextView)view).setTextSize(2, 24);
			((TextView)view).setTextColor(Color.BLACK);
			((TextView)view).setPadding(0, padding, 0, padding);
		}
		// getItem gives null when there is no list, and the instanceof check then shows empty
		// text.
		Object o = getItem(position);
		((TextView)view).setText(o instanceof CharSequence ? (CharSequence)o : "");
		return view;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = new TextView(this.view.getContext());
			((TextView)view).setGravity(Gravity.CENTER);
			((TextView)view).setTextColor(Color.BLACK);
			// The theme is applied only when the view is first created, and only if the context
			// implements Titled.
			if (this.view.getContext() instanceof Titled) {
				ThemePack.applyThemeToView(view, ((Titled)this.view.getContext()).getThemePack(), this.view.getText2(), 14, true);
			}
		}
		Object o = getItem(position);
		((TextView)view).setText(o instanceof CharSequence ? (CharSequence)o : "");
		return view;
	}

}
