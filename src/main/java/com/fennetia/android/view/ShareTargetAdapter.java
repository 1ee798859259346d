/*
 * Lists share-target activities, given as ResolveInfo entries, as rows with a fixed-size icon and
 * a label beside it, both loaded through the supplied PackageManager. getCount and getItem read
 * the list passed to the constructor. getView builds a row only when no recycled view is given,
 * then finds the icon and label by the ids 1 and 2 set at build time and fills them from the item
 * at that position.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * List adapter showing the icon and label of share target activities ({@link ResolveInfo}).
 * 
 *
 */
final class ShareTargetAdapter extends BaseAdapter {
	private Context context;
	private PackageManager packageManager;
	private List items;

	public ShareTargetAdapter(Context context, PackageManager packageManager, List items) {
		this.context = context;
		this.packageManager = packageManager;
		// The list is kept by reference, not copied, so the adapter shows whatever the caller's
		// list holds.
		this.items = items;
	}

	public final int getCount() {
		return (this.items != null ? this.items.size() : 0);
	}

	public final Object getItem(int position) {
		return (this.items != null ? (ResolveInfo)this.items.get(position) : null);
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		Resources res = this.context.getResources();

		if (convertView == null) {
			DisplayMetrics metrics = res.getDisplayMetrics();
			float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, metrics);
			// A 48 dp square icon and a 5 dp gap, converted to pixels for the screen density; at
			// density 1.5 these give 72 px and 7.5, which the cast below cuts to 7 px.
			float iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48.0f, metrics);

			LinearLayout layout = new LinearLayout(this.context);
			convertView = layout;

			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);

			ImageView icon = new ImageView(this.context);
			icon.setId(1);
			LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams((int)iconSize, (int)iconSize);
			// Weight 0 keeps the icon at its fixed size, while the label, with weight 1, takes the
			// rest of the row width.
			iconParams.weight = 0.0f;
			icon.setLayoutParams(iconParams);
			layout.addView(icon);

			TextView textLabel = new TextView(this.context);
			textLabel.setId(2);
			textLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
			textLabel.setTextColor(Color.BLACK);
			LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams
															(LinearLayout.LayoutParams.WRAP_CONTENT,
																				LinearLayout.LayoutParams.WRAP_CONTENT);
			labelParams.weight = 1.0f;
			labelParams.leftMargin = (int)spacing;
			textLabel.setLayoutParams(labelParams);
			layout.addView(textLabel);
		}

		// These lookups also work for recycled rows, because ids 1 and 2 were set when each row
		// was first built.
		ImageView icon = (ImageView)convertView.findViewById(1);
		TextView textLabel = (TextView)convertView.findViewById(2);

		ResolveInfo item = (ResolveInfo)getItem(position);

		// A null item falls back to the platform share icon and a "-" label, so the row is never
		// left showing stale content.
		icon.setImageDrawable((item != null) ? item.loadIcon(this.packageManager) : 
										res.getDrawable(android.R.drawable.ic_menu_share));
		textLabel.setText((item != null) ? item.loadLabel(this.packageManager) : "-");

		return convertView;
	}
}
