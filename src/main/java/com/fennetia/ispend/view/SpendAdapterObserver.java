/*
 * Keeps the currency controls in step with the currency spinner's adapter. With no adapter or at
 * most one currency, the spinner row is hidden and the fixed currency view is shown; with two or
 * more, the reverse. An invalidated adapter is treated like the single-currency case.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class SpendAdapterObserver extends DataSetObserver {

	final SpendActivity activity;

	SpendAdapterObserver(SpendActivity activity) {
		super();
		this.activity = activity;
	} // SpendAdapterObserver

	public final void onChanged() {
		if (activity.currencySpinner.getAdapter() == null
				|| activity.currencySpinner.getAdapter().getCount() <= 1) {
			activity.currencyRow.setVisibility(View.GONE);
			activity.amountCurrencyView.setVisibility(View.VISIBLE);
		} else {
			activity.currencyRow.setVisibility(View.VISIBLE);
			activity.amountCurrencyView.setVisibility(View.GONE);
		} // if
	} // onChanged

	public final void onInvalidated() {
		activity.currencyRow.setVisibility(View.GONE);
		activity.amountCurrencyView.setVisibility(View.VISIBLE);
	} // onInvalidated

} // SpendAdapterObserver
