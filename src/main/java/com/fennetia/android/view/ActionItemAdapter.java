/*
 * Adapts a list of ActionItem objects into list rows. Each row is built in code as a fixed-size
 * icon followed by a weighted column that holds a large label and a hidden sub-label. setItems
 * copies the given list into an internal list and notifies observers, while getCount and getItem
 * read that list under the same monitor, so a replacement running on another thread is not seen
 * half done. getView reuses a recycled row when one is passed in and finds its children by the ids
 * 1, 2 and 3 assigned when the row was first built.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter for a list of {@link ActionItem}'s.<br>
 *
 * 
 *
 */
public final class ActionItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Owned list whose contents setItems replaces element by element, so later changes to the
	 * caller's list object do not reach the adapter.
	 */
	private List items = new ArrayList();

	/**
	 * Constructor
	 * 
	 *
	 */
	public ActionItemAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Sets the list of menu items to show
	 * 
	 *
	 */
	public final synchronized void setItems(List items) {
		try {
			// The list is cleared before the null check, so passing null leaves the adapter empty
			// and reports the data as invalidated rather than changed.
			this.items.clear();
			if (items != null) {
				this.items.addAll(items);
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		} catch (Exception e) {
			// A failure while copying is logged and the data set is reported as invalidated
			// instead of changed.
			Log.e("AndroidLib", e.getMessage(), e);
			notifyDataSetInvalidated();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public final synchronized int getCount() {
		return (this.items != null ? this.items.size() : 0);
	}

	/**
	 * {@inheritDoc}
	 */
	public final synchronized Object getItem(int position) {
		// Positions out of range, including negative ones, return null instead of throwing, and
		// getView treats that null like any non-ActionItem and shows a placeholder row.
		return (this.items != null && position >= 0 && position < this.items.size() ?
							(ActionItem)this.items.get(position) : null);
	}

	/**
	 * {@inheritDoc}
	 */
	public final long getItemId(int position) {
		return position;
	}

	/**
	 * {@inheritDoc}
	 */
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A row is built only when no recycled view is given, and every later call finds its
		// children by the ids set here, so the lookups below depend on these ids staying the same.
		if (convertView == null) {
			DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
			// Converts dp to pixels for the current density; for example, at density 2.0 the 5 dp
			// gap becomes 10 px and the 48 dp icon becomes a 96 px square.
			float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, metrics);
			float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, metrics);

			LinearLayout layout = new LinearLayout(this.context);
			convertView = layout;

			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView icon = new ImageView(this.context);
			icon.setId(1);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)iconSize, (int)iconSize, 0.0f);
			icon.setLayoutParams(iconParams);
			layout.addView(icon);

			LinearLayout layoutLabel = new LinearLayout(this.context);
			layoutLabel.setOrientation(LinearLayout.VERTICAL);
			// Weight 1 lets the label column take all the width left after the fixed-size icon.
			LinearLayout.LayoutParams labelParams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
																			LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			labelParams.leftMargin = (int)spacing;
			layoutLabel.setLayoutParams(labelParams);
			layout.addView(layoutLabel);

			TextView textLabel = new TextView(this.context);
			textLabel.setId(2);
			textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
			textLabel.setTextColor(Color.BLACK);
			textLabel.setLayoutParams(new LinearLayout.LayoutParams
								(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutLabel.addView(textLabel);

			TextView textSubLabel = new TextView(this.context);
			textSubLabel.setId(3);
			textSubLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			textSubLabel.setTextColor(Color.BLACK);
			textSubLabel.setLayoutParams(new LinearLayout.LayoutParams
								(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			layoutLabel.addView(textSubLabel);
		}

		ImageView icon = (ImageView)convertView.findViewById(1);
		TextView textLabel = (TextView)convertView.findViewById(2);
		TextView textSubLabel = (TextView)convertView.findViewById(3);

		Object item = getItem(position);
		if (item instanceof ActionItem) {
			// Items without their own icon fall back to the platform info icon, so a recycled row
			// never keeps the previous item's picture.
			if (((ActionItem)item).icon() != null) {
				icon.setImageDrawable(((ActionItem)item).icon());
			} else {
				icon.setImageResource(android.R.drawable.ic_menu_info_details);
			}
			// A null label becomes an empty string and any other label is trimmed, and the
			// sub-label is always hidden because ActionItem supplies no second text.
			textLabel.setText(((ActionItem)item).label() != null ? ((ActionItem)item).label().trim() : "");
			textSubLabel.setVisibility(View.GONE);
		} else {
			icon.setImageResource(android.R.drawable.ic_menu_info_details);
			textLabel.setText("");
			textSubLabel.setVisibility(View.GONE);
		}

		return convertView;
	}
}
