/*
 * List adapter for the statistics detail view. Each row shows a spend record's image, item, date,
 * amount with currency symbol and note, plus a bracketed line taken from the record's matched
 * category. Rows are recycled, and any position holding something other than a SpendRecord is
 * blanked.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.backup.SpendRecord;

import java.math.BigDecimal;
import java.util.Date;

public final class StatisticsDetailAdapter extends SpendListAdapter {

	public StatisticsDetailAdapter(Activity activity, DatabaseHelper dbHelper) {
		super(activity, dbHelper, (byte)0);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused with its old contents, which is why every field below is set
		// or cleared on each call.
		View view = (convertView != null) ? convertView : LayoutInflater.from(getActivity()).inflate(R.layout.statistics_detail_adapter, parent, false); // attachToRoot = false
		ImageView image = (ImageView)view.findViewById(R.id.statistics_detail_adapter_image);
		TableRow subcategoryContainer = (TableRow)view.findViewById(R.id.statistics_detail_adapter_subcategory_container);
		TextView subcategory = (TextView)view.findViewById(R.id.statistics_detail_adapter_subcategory);
		TextView item = (TextView)view.findViewById(R.id.statistics_detail_adapter_item);
		TextView date = (TextView)view.findViewById(R.id.statistics_detail_adapter_date);
		TextView amount = (TextView)view.findViewById(R.id.statistics_detail_adapter_amount);
		TextView note = (TextView)view.findViewById(R.id.statistics_detail_adapter_note);
		Object obj = getItem(position);

		if (obj instanceof SpendRecord) {
			loadImage(image, ((SpendRecord)obj).getId());

			// The record's category text is trimmed before the lookup; a null category means no
			// match and no bracketed line.
			BackupRecord category = (((SpendRecord)obj).getCategory() != null) ? findCategory(((SpendRecord)obj).getCategory().trim()) : null;
			// The bracketed line appears only when the matched category has a non-blank file path;
			// a MIME type of " x " shows as "[x]" and a null one as "[]".
			if (category != null && category.getFilePath() != null && category.getFilePath().trim().length() > 0) {
				subcategory.setText("[" + ((category.getMimeType() != null) ? category.getMimeType().trim() : "") + "]");
				subcategoryContainer.setVisibility(View.VISIBLE);
			} else
				subcategoryContainer.setVisibility(View.GONE);

			item.setText(((SpendRecord)obj).getItem());
			// The stored date number is used as milliseconds since the epoch, as Date(long)
			// expects.
			date.setText(MiscUtils.formatDate(new Date(((SpendRecord)obj).getDate().longValue())));
			// The BigDecimal is built from the amount's decimal string before trailing zeros are
			// stripped, so an amount of 12.0 is formatted as 12 and 12.5 stays 12.5.
			amount.setText(ExchangeRate.getCurrencySymbol(((SpendRecord)obj).getCurrency()) + " " + amountFormat.format(new BigDecimal(String.valueOf(((SpendRecord)obj).getAmount())).stripTrailingZeros()));
			note.setText(((SpendRecord)obj).getNote());
		} else {
			// Clearing every field here stops a recycled row from showing an earlier record's
			// values.
			loadImage(image, null);

			subcategoryContainer.setVisibility(View.GONE);
			item.setText("");
			date.setText("");
			amount.setText("");
			note.setText("");
		}

		return view;
	}

}
