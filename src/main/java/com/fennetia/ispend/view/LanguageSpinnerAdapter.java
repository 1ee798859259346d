/*
 * Feeds a spinner a fixed list of three LanguageOption items with the codes en, zh_TW and zh_CN,
 * whose labels come from string resources. The closed spinner shows the label in a TextView themed
 * like the other pickers, and the open list shows it in a larger, padded one. The settings save
 * listener reads the selected option's code back through getItem.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;

public final class LanguageSpinnerAdapter extends BaseAdapter {
	private Context context;
	private LanguageOption[] options;

	public LanguageSpinnerAdapter(Context context) {
		this.context = context;
		this.options = new LanguageOption[] {
			new LanguageOption("en", context.getString(R.string.language_en)), 
			new LanguageOption("zh_TW", context.getString(R.string.language_zh_TW)), 
			new LanguageOption("zh_CN", context.getString(R.string.language_zh_CN))
		};
	}

	public final int getCount() {
		return this.options.length;
	}

	public final View getDropDownView(int position, View view, ViewGroup parent) {
		// A row is built only when no recycled view arrives; a recycled view is taken to be a
		// TextView and just relabelled.
		if (view == null) {
			// Converts 5dp to pixels for the current screen, e.g. 10 px at a density of 2.0, then
			// truncates to int.
			int padding = (int)TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 
				5F, parent.getResources().getDisplayMetrics());
			TextView text = new TextView(this.context);
			text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F);
			text.setTextColor(Color.BLACK);
			text.setPadding(0, padding, 0, padding);
			view = (View)text;
		}
		((TextView)view).setText(this.options[position].getLabel());
		return view;
	}

	public final Object getItem(int position) {
		// Positions at or past the end yield null instead of throwing.
		return (position < this.options.length) ? this.options[position] : null;
	}

	public final long getItemId(int position) {
		// The position doubles as the id, which holds because the option list never changes after
		// construction.
		return (long)position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			TextView text = new TextView(this.context);
			text.setTextColor(Color.BLACK);
			// Theme is applied only when the context carries a theme pack and the parent supplies
			// text for it; otherwise the row stays plain black text.
			if ((this.context instanceof Titled) && 
					(parent instanceof TextAccessor)) {
				ThemePack.applyThemeToView(text, 
					((Titled)this.context).getThemePack(), 
					((TextAccessor)parent).getText2(), 
					14, true);
			}
			view = (View)text;
		}
		((TextView)view).setText(this.options[position].getLabel());
		return view;
	}
}
