package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.android.view.ThemedView;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.backup.Money;

import java.math.BigDecimal;
import java.util.List;

/**
 * Switches between the list, the empty area and the retry link as the spend list's data changes,
 * and fills the header with one total per currency, plus their sum in the base currency when some
 * total is in another currency.
 */
final class SpendListDataObserver extends DataSetObserver {

	final SpendListActivity activity;

	SpendListDataObserver(SpendListActivity activity) {
		this.activity = activity;
	}

	private void addTotal(String code, BigDecimal amount) {
		View row = LayoutInflater.from(activity).inflate(R.layout.spend_list_header_total, activity.totalTable, false);
		((TextView) row.findViewById(R.id.spend_list_header_total_symbol)).setText(ExchangeRate.getCurrencySymbol(code));
		((TextView) row.findViewById(R.id.spend_list_header_total_amount))
				.setText(SpendListActivity.amountFormat.format(amount.stripTrailingZeros()));
		activity.totalTable.addView(row);
	}

	@Override
	public final void onChanged() {
		activity.listView.setVisibility(View.VISIBLE);
		activity.noItemLayout.setVisibility(activity.listView.getAdapter().isEmpty() ? View.VISIBLE : View.GONE);
		activity.retryLayout.setVisibility(View.GONE);
		// Cleared first so a reload does not stack a second set of rows.
		activity.totalTable.removeAllViews();
		List totals = ((SpendListAdapter) ((android.widget.WrapperListAdapter) activity.listView.getAdapter())
				.getWrappedAdapter()).getTotals();
		if (totals != null) {
			BigDecimal converted = BigDecimal.ZERO;
			boolean otherCurrency = false;
			for (Object total : totals) {
				Money money = (Money) total;
				addTotal(money.getCurrency() != null ? money.getCurrency().getCode() : null, money.getAmount());
				otherCurrency |= money.getCurrency() == null || !money.getCurrency().getBase().booleanValue();
				converted = converted.add(money.getConverted());
			}
			ExchangeRate base = otherCurrency ? ExchangeRate.loadBaseCurrency(activity.dbHelper.getDatabase()) : null;
			if (base != null) {
				ThemedView separator = new ThemedView(activity);
				separator.setText("header_separator");
				separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
				activity.totalTable.addView(separator);
				addTotal(base.getCode(), converted);
			}
		}
	}

	@Override
	public final void onInvalidated() {
		activity.listView.setVisibility(View.GONE);
		activity.noItemLayout.setVisibility(View.GONE);
		activity.retryLayout.setVisibility(View.VISIBLE);
	}

}
