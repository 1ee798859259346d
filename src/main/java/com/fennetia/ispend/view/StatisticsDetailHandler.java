/*
 * Applies loader results to the statistics detail screen by message code: 1 opens a progress
 * dialog, 0 fills the header and list from a result map, 2 dismisses the dialog, and 3 shows a
 * toast. The activity's progressDialog field is shared state: case 1 creates a dialog only when
 * the field is empty, and case 2 dismisses it and clears the field, so repeated start messages do
 * not stack dialogs.
 */
package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.ThemedView;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.backup.Money;

import java.io.File;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

final class StatisticsDetailHandler extends Handler {

	StatisticsDetailHandler(StatisticsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			// OPERATION START
			if (activity.progressDialog == null) {
				// Uses the message text when it is a CharSequence and the default loading text
				// otherwise; a message from sendEmptyMessage has a null object and gets the
				// default.
				activity.progressDialog = ProgressDialog.show(activity, null,
						message.obj instanceof CharSequence ? String
								.valueOf(message.obj).trim() : activity
								.getText(R.string.message_data_loading), true);
			}
			break;
		case 0:
			// LIST COMPLETED
			SpendQuery buffer;
			BigDecimal normalizedTotal;
			Date fromDate;
			Date toDate;
			BigDecimal normalizedSubtotal;
			ListAdapter listAdapter = activity.listView.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) activity.listView
					.getAdapter()).getWrappedAdapter() : activity.listView
					.getAdapter();
			if (listAdapter instanceof StatisticsDetailAdapter) {
				// A missing or non-map object leaves every value null, so the adapter gets a null
				// query, no subtotal rows are built and the percent shows " - %".
				HashMap<String, Object> resultMap = message.obj instanceof HashMap<?, ?> ? (HashMap<String, Object>) message.obj
						: null;
				fromDate = resultMap != null ? (Date) resultMap.get("from")
						: null;
				toDate = resultMap != null ? (Date) resultMap.get("to") : null;
				normalizedTotal = resultMap != null ? (BigDecimal) resultMap
						.get("normalizedTotal") : null;
				normalizedSubtotal = resultMap != null ? (BigDecimal) resultMap
						.get("normalizedSubtotal") : null;
				buffer = resultMap != null ? (SpendQuery) resultMap
						.get("buffer") : null;
				((StatisticsDetailAdapter) listAdapter).setQuery(buffer);
				activity.fromEdit.setText(MiscUtils.formatDate(fromDate));
				activity.toEdit.setText(MiscUtils.formatDate(toDate));
				try {
					// The icon is read from categoryFile as a .png named by the CATEGORY extra's
					// title when that is a BackupRecord, and by the item label otherwise.
					File file = new File(
							activity.categoryFile,
							String.valueOf(activity.item.getExtra((Serializable) "CATEGORY") instanceof BackupRecord ? ((BackupRecord) activity.item
									.getExtra((Serializable) "CATEGORY")).getTitle()
									: activity.item.getLabel())
									+ ".png");
					// Missing, unreadable or undecodable files all fall back to a stock close
					// icon; readable ones are decoded at the image view's layout width and height.
					if (!file.exists() || !file.canRead()) {
						activity.imageView
								.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
					} else {
						ViewGroup.LayoutParams params = activity.imageView
								.getLayoutParams();
						activity.imageView.setImageBitmap(MiscUtils
								.decodeBitmapFromFile(file,
										params.width, params.height));
					}
				} catch (Exception e) {
					activity.imageView
							.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
				}
				activity.colorView.setColor(activity.item.getIndex());
				activity.categoryText.setText(activity.item.getLabel());
				// Old rows are removed first, so each load rebuilds the subtotal table rather than
				// appending to it.
				activity.subtotalTable.removeAllViews();
				if (buffer != null && buffer.getTotals() != null) {
					BigDecimal subtotal = null;
					// One row is shown per currency total, and subtotal sums their converted
					// amounts.
					boolean notReal = false;
					for (Money money : (List<Money>) buffer.getTotals()) {
						View row = LayoutInflater
								.from(activity)
								.inflate(
										R.layout.statistics_detail_header_subtotal,
										null, false);
						TextView symbolText = (TextView) row
								.findViewById(R.id.statistics_detail_header_subtotal_symbol);
						TextView amountText = (TextView) row
								.findViewById(R.id.statistics_detail_header_subtotal_amount);
						symbolText
								.setText(ExchangeRate
										.getCurrencySymbol(money.getCurrency() != null ? money
												.getCurrency().getCode() : null));
						amountText
								.setText(StatisticsDetailActivity.amountFormat.format(money.getAmount()
										.stripTrailingZeros()));
						activity.subtotalTable.addView(row);
						// Becomes true once any currency is missing or not the base currency, then stays true
						// for the rest of the loop.
						notReal = money.getCurrency() == null || !money.getCurrency().getBase().booleanValue() || notReal;
						subtotal = subtotal != null ? subtotal.add(money
								.getConverted()) : money.getConverted();
					}
					// The converted total is added, under a separator and the base currency
					// symbol, only when some row is not already in the base currency and a base
					// currency exists.
					if (notReal) {
						ExchangeRate baseCurrency = ExchangeRate
								.loadBaseCurrency(activity.dataHelper.getDatabase());
						if (baseCurrency != null) {
							ThemedView separator = new ThemedView(activity);
							separator.setText("header_separator");
							separator
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT, 1));
							activity.subtotalTable.addView(separator);
							View row = LayoutInflater
									.from(activity)
									.inflate(
											R.layout.spend_list_header_total,
											null, false);
							TextView symbolText = (TextView) row
									.findViewById(R.id.spend_list_header_total_symbol);
							TextView amountText = (TextView) row
									.findViewById(R.id.spend_list_header_total_amount);
							symbolText
									.setText(ExchangeRate
											.getCurrencySymbol(baseCurrency
													.getCode()));
							amountText.setText(StatisticsDetailActivity.amountFormat.format(subtotal
									.stripTrailingZeros()));
							activity.subtotalTable.addView(row);
						}
					}
				}
				// The percent is subtotal over total: with 25 and 200 it computes 2500 / 200 =
				// 12.50000000 at scale 8, which is stripped to 12.5 and shown with a percent sign;
				// a null or zero total shows " - %".
				if (normalizedTotal == null
						|| normalizedSubtotal == null
						|| normalizedTotal.doubleValue() == 0.0) {
					activity.percentText.setText(" - %");
				} else {
					activity.percentText.setText(StatisticsDetailActivity.amountFormat
							.format(normalizedSubtotal
									.multiply(
											new BigDecimal(
													String.valueOf(100)))
									.divide(normalizedTotal,
											8, BigDecimal.ROUND_HALF_UP)
									.stripTrailingZeros())
							+ "%");
				}
				// The row count comes from the adapter after setQuery has replaced its data.
				activity.countText.setText(String.valueOf(listAdapter
						.getCount()));
			}
			break;
		case 2:
			// OPERATION FINISH
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				activity.progressDialog = null;
			}
			break;
		case 3:
			// DISPLAY MESSAGE
			Toast.makeText(activity, String.valueOf(message.obj), message.arg1)
					.show();
			break;
		}
		// Every code, including unknown ones, is also passed on to the base handler.
		super.handleMessage(message);
	}

	final StatisticsDetailActivity activity;
}
