/*
 * Backs the URL spinner of IconDownloadActivity. Position 0 is a fixed server entry, then come up
 * to five saved URLs, then a trailing custom entry. The saved URLs are stored as newline-joined
 * text in the private IconDownload preferences: loadUrls reads them into a list, saveUrls writes a
 * list back, and setUrls makes a list the shown data. Each drop-down row has edit and delete
 * buttons tagged with its position, and their listeners rebuild the list and pass it back through
 * saveUrls and setUrls.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;

import java.util.List;

final class IconUrlAdapter extends BaseAdapter {

	/**
	 * The edit, delete and save listeners read this field to reach the spinner and refresh the
	 * activity's list.
	 */
	final IconDownloadActivity activity;
	/**
	 * Saved URLs shown at positions 1 to size; null until setUrls receives a list.
	 */
	private List urls;

	private IconUrlAdapter(final IconDownloadActivity activity) {
		super();

		this.activity = activity;
	}

	IconUrlAdapter(final IconDownloadActivity activity, byte unused) {
		this(activity);
	}

	/**
	 * Appends the saved URLs to the given list, trimmed, skipping blanks and entries already
	 * present, and stops once the list holds five. Entries already in the list count toward the
	 * five. A null list returns null without reading preferences.
	 */
	public final List loadUrls(List urls) {

		if (urls != null) {
			synchronized (urls) {
				SharedPreferences preferences = activity
						.getSharedPreferences("IconDownload", Context.MODE_PRIVATE);
				String url = preferences.getString("IconDownload.URL", "");

				// An empty preference splits into one empty string, which the blank check skips,
				// so nothing is added.
				String[] urlArray = url.split("[\n]");
				if (urlArray != null && urlArray.length > 0) {
					for (String string : urlArray) {
						if (string != null && string.trim().length() > 0
								&& !urls.contains(string.trim())) {
							urls.add(string.trim());

							// For example, a given list of 3 with saved text "a\nb\nc" ends with 5
							// entries, and c is never read.
							if (urls.size() >= 5) {
								break;
							}
						}
					}
				}
			}

			return urls;
		} else {
			return null;
		}
	}

	/**
	 * Saves at most the first five entries, trimmed, with blanks skipped, joined by newlines, and
	 * then commits. It returns the same list it was given. For example, [" a ", "", "b"] is saved
	 * as "a\nb".
	 */
	public final List saveUrls(List urls) {

		if (urls != null) {
			synchronized (urls) {
				StringBuffer buffer = new StringBuffer();
				if (urls != null) {
					for (int index = 0; index < urls.size()
							&& index < 5; index++) {
						String url = (String) urls.get(index);
						if (url != null && url.trim().length() > 0) {
							buffer.append((buffer.length() > 0 ? "\n" : "")
									+ url.trim());
						}
					}
				}

				SharedPreferences preferences = activity
						.getSharedPreferences("IconDownload", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("IconDownload.URL", buffer.toString());
				// commit writes the value before returning, so a later loadUrls sees it.
				editor.commit();
			}

			return urls;
		} else {
			return null;
		}
	}

	/**
	 * Locks both this adapter and the list, so getCount and getItem, which also lock the adapter,
	 * never read while the list is being swapped. A null list keeps the old one and only
	 * invalidates the data.
	 */
	public final synchronized void setUrls(List urls) {

		if (urls != null) {
			synchronized (urls) {
				try {
					this.urls = urls;
					this.notifyDataSetChanged();
				} catch (Exception ex) {
					Log.e("iSpend", ex.getMessage(), ex);
					this.notifyDataSetInvalidated();
				}
			}
		} else {
			this.notifyDataSetInvalidated();
		}
	}

	public final synchronized int getCount() {
		// With no list the count is 2, the two fixed entries; with 3 URLs it is 5.
		int count = 0;

		if (this.urls != null) {
			count = this.urls.size();
		}

		// the server entry first and the custom entry last
		count += 2;

		return count;
	}

	public final synchronized Object getItem(int position) {
		// Position 0 returns a fixed index address. Positions 1 to size map to urls.get(position -
		// 1). The custom position and anything out of range return null; with 3 URLs, position 3
		// gives urls.get(2) and position 4 gives null.
		if (position == 0) {
			return "http://icons.example/iSpend/icons/icons.xml";
		} else if (this.urls != null && position > 0
				&& (position - 1) < this.urls.size()) {
			return this.urls.get(position - 1);
		} else {
			return null;
		}
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getDropDownView(final int position, View convertView,
			ViewGroup parent) {

		View view = convertView;
		// Rows are built in code only when no view is recycled. The ids 1, 2 and 3 let
		// findViewById find the parts of a recycled row.
		if (view == null) {
			// The 5dp row padding and the 48dp button size are converted to pixels for the current
			// screen density.
			float padding = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources()
							.getDisplayMetrics());
			float buttonSize = TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources()
							.getDisplayMetrics());

			// Focus on descendants is blocked so the buttons do not take focus away from the row
			// itself.
			view = new LinearLayout(activity);
			((LinearLayout) view)
					.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
			((LinearLayout) view).setPadding(0, (int) padding, 0, (int) padding);

			TextView url = new TextView(activity);
			url.setId(1);
			// Weight 1 lets the URL text fill the width left beside the button column, which has
			// weight 0.
			url.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			url.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			url.setTextColor(0xFF000000);
			((LinearLayout) view).addView(url);

			LinearLayout buttonLayout = new LinearLayout(activity);
			buttonLayout.setOrientation(LinearLayout.VERTICAL);
			buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0));
			((LinearLayout) view).addView(buttonLayout);

			ImageButton editButton = new ImageButton(activity);
			editButton.setId(2);
			editButton.setLayoutParams(new LinearLayout.LayoutParams(
					(int) buttonSize, (int) buttonSize));
			editButton.setImageResource(android.R.drawable.ic_menu_edit);
			editButton.setOnClickListener(new EditUrlClickListener(this));
			buttonLayout.addView(editButton);

			ImageButton deleteButton = new ImageButton(activity);
			deleteButton.setId(3);
			deleteButton.setLayoutParams(new LinearLayout.LayoutParams(
					(int) buttonSize, (int) buttonSize));
			deleteButton.setImageResource(android.R.drawable.ic_delete);
			deleteButton.setOnClickListener(new DeleteUrlClickListener(this));
			buttonLayout.addView(deleteButton);
		}

		TextView url = (TextView) view.findViewById(1);
		ImageButton editButton = (ImageButton) view.findViewById(2);
		ImageButton deleteButton = (ImageButton) view.findViewById(3);

		// Holding the adapter lock keeps setUrls from swapping urls between the size check and
		// getItem.
		synchronized (this) {
			if (position == 0) {
				url.setGravity(Gravity.CENTER);
				url.setText(R.string.option_url_sondica_server);
				editButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			} else if (position == (this.urls.size() + 1)) {
				url.setGravity(Gravity.CENTER);
				url.setText(R.string.option_url_custom);
				editButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
			} else {
				url.setGravity(Gravity.LEFT);

				Object object = this.getItem(position);
				if (object instanceof String) {
					url.setText((String) object);
				} else {
					url.setText("");
				}

				// The tags give EditUrlClickListener and DeleteUrlClickListener this row's
				// position.
				editButton.setTag(Integer.valueOf(position));
				deleteButton.setTag(Integer.valueOf(position));

				editButton.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
			}
		}

		return view;

	}

	public final View getView(final int position, View convertView,
			ViewGroup parent) {

		View view = convertView;
		if (view == null) {
			view = new TextView(activity);
			((TextView) view).setTextColor(0xFF000000);
			((TextView) view).setSingleLine();

			// When the parent is a TextAccessor, ThemePack styles the closed spinner's text using
			// the parent's getText2() value and size 14.
			if (parent instanceof TextAccessor) {
				ThemePack.applyThemeToView(view, activity.getThemePack(),
						((TextAccessor) parent).getText2(), 14,
						true);
			}
		}

		synchronized (this) {
			if (position == 0) {
				((TextView) view).setGravity(Gravity.CENTER);
				((TextView) view).setText(R.string.option_url_sondica_server);
			} else if (position == (this.urls.size() + 1)) {
				((TextView) view).setGravity(Gravity.CENTER);
				((TextView) view).setText(R.string.option_url_custom);
			} else {
				((TextView) view).setGravity(Gravity.LEFT);

				Object object = this.getItem(position);
				if (object instanceof String) {
					((TextView) view).setText((String) object);
				} else {
					((TextView) view).setText("");
				}
			}
		}

		return view;
	}

}
