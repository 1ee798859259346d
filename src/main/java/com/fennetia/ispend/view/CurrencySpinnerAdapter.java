/*
 * Adapts the currency cursor adapter for a Spinner, with separate layouts for the closed control
 * and for its drop-down rows. Both views take an ExchangeRate from the inherited getItem and show
 * its code and name, leaving them blank when the position has no row.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;

/**
 * It's cursor adapter implementation for spinner currency control.
 * 
 */
public final class CurrencySpinnerAdapter extends CurrencyCursorAdapter {
	/**
	 * Creates new instance of this adapter.
	 * 
	 * @param initActivity
	 *            parent activity.
	 * @param initDatabase
	 *            database helper.
	 * @param initOrder
	 *            sort order of the currency query.
	 */
	public CurrencySpinnerAdapter(final Activity initActivity,
			final DatabaseHelper initDatabase, final String initOrder) {
		super(initActivity, initDatabase, initOrder);
	}

	@Override
	public final View getDropDownView(final int position, View view,
			final ViewGroup group) {
		final View convertView;

		if (view == null) {
			// Unlike the parent's getView, the code and name are shown without trimming.
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.currency_spinner_adapter_drop_down, group, false);
		} else {
			convertView = view;
		}

		final TextView index = (TextView) convertView
				.findViewById(R.id.currency_spinner_adapter_drop_down_code);

		final TextView name = (TextView) convertView
				.findViewById(R.id.currency_spinner_adapter_drop_down_name);

		final Object object = getItem(position);

		if (object instanceof ExchangeRate) {
			index.setText(((ExchangeRate) object).getCode());

			name.setText(((ExchangeRate) object).getName());
		} else {
			index.setText("");

			name.setText("");
		}
		return convertView;
	}

	@Override
	public final View getView(final int position, final View view,
			final ViewGroup group) {
		final View convertView;

		if (view == null) {
			// The theme is applied only when a view is freshly inflated, so recycled views keep
			// the styling they got then.
			convertView = LayoutInflater.from(getActivity()).inflate(
					R.layout.currency_spinner_adapter, group, false);

			// Styling needs both a Titled activity, which supplies the theme pack, and a
			// TextAccessor parent, which supplies the text passed to the theme.
			if (getActivity() instanceof Titled
					&& group instanceof TextAccessor) {
				ThemePack.applyThemeToView(convertView,
						((Titled) getActivity()).getThemePack(),
						((TextAccessor) group).getText2(), 14, true);
			}
		} else {
			convertView = view;
		}

		final TextView index = (TextView) convertView
				.findViewById(R.id.currency_spinner_adapter_code);

		final TextView name = (TextView) convertView
				.findViewById(R.id.currency_spinner_adapter_name);

		final Object object = getItem(position);

		if (object instanceof ExchangeRate) {
			index.setText(((ExchangeRate) object).getCode());

			name.setText(((ExchangeRate) object).getName());
		} else {
			index.setText("");

			name.setText("");
		}
		return convertView;
	}
}
