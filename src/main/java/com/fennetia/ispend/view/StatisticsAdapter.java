/*
 * Turns the slices of an attached PieView into list rows, one row per slice. Each slice is a
 * PeriodInfo whose extras "CATEGORY", "SUM" and "COUNT" supply the row's icon key, per-currency
 * subtotals and entry count. Count and item lookups go through the pie view under the adapter's
 * lock, so setPieView can replace the source while rows are being read. The icon loader is created
 * on the first category row and then reused for all rows.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fennetia.android.view.ColoredView;
import com.fennetia.android.view.PeriodInfo;
import com.fennetia.android.view.PieView;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public final class StatisticsAdapter extends BaseAdapter {

    /**
     * Groups thousands and keeps at most two fraction digits, so 1234.5 becomes "1,234.5". It is
     * shared by subtotal amounts and percentages.
     */
    protected final static DecimalFormat amountFormat = new DecimalFormat("##,###,###.##");

    private Context context;
    private CategoryIconLoader iconFactory;
    private PieView pieView;

    public StatisticsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Synchronized together with getCount and getItem, so a swap never lands between the two reads
     * a row makes. A null pie view leaves the list empty.
     */
    public final synchronized void setPieView(PieView pieView) {
        this.pieView = pieView;
    }

    @Override
    public final synchronized int getCount() {
        return (this.pieView != null) ? this.pieView.getSliceCount() : 0;
    }

    @Override
    public final synchronized Object getItem(int position) {
        return (this.pieView != null) ? this.pieView.getSlice(position) : null;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Otherwise a new row is inflated without attaching it,
        // because the list attaches the returned view itself.
        convertView = (convertView == null) ? LayoutInflater.from(this.context).inflate(R.layout.statistics_adapter,parent,false) : convertView;
        ImageView itemImage = (ImageView)convertView.findViewById(R.id.statistics_adapter_image);
        ColoredView itemColor = (ColoredView)convertView.findViewById(R.id.statistics_adapter_color);
        TextView itemCategory = (TextView)convertView.findViewById(R.id.statistics_adapter_category);
        TableLayout itemSubtotal = (TableLayout)convertView.findViewById(R.id.statistics_adapter_subtotal);
        TextView itemPercent = (TextView)convertView.findViewById(R.id.statistics_adapter_percent);
        TextView itemCount = (TextView)convertView.findViewById(R.id.statistics_adapter_count);
        Object object;double total;
        // Item and total are read under the same lock, so both come from the same pie view even if
        // setPieView runs meanwhile.
        synchronized (this) {
	        object = this.getItem(position);
	        total = (this.pieView != null) ? this.pieView.getTotalValue() : 0;
        }
        if (object instanceof PeriodInfo) {
        	// Created lazily, sized from the image view's layout params, so the first row fixes
        	// the icon size for every later row.
        	if (this.iconFactory == null) {
        		ViewGroup.LayoutParams param = itemImage.getLayoutParams();
        		this.iconFactory = new CategoryIconLoader(this.context,param.width,param.height);
        	}
            // The icon key is the record's title when "CATEGORY" holds a BackupRecord. Otherwise
            // it is the slice label, because the loader stores a plain String id when no record is
            // found.
            this.iconFactory.displayImage(itemImage,String.valueOf(((PeriodInfo)object).getExtra("CATEGORY") instanceof BackupRecord ? ((BackupRecord)((PeriodInfo)object).getExtra("CATEGORY")).getTitle() : ((PeriodInfo)object).getLabel()));
            itemColor.setColor(((PeriodInfo)object).getIndex());
            itemCategory.setText(((PeriodInfo)object).getLabel());
            // Recycled rows still hold the previous slice's subtotal rows, so they are cleared
            // before new ones are added.
            itemSubtotal.removeAllViews();
            ArrayList<com.fennetia.ispend.backup.Money> money = (((PeriodInfo)object).getExtra("SUM") instanceof ArrayList ? (ArrayList<com.fennetia.ispend.backup.Money>)((PeriodInfo)object).getExtra("SUM") : null);
            if (money != null) {
                for (com.fennetia.ispend.backup.Money moneyFigure : money) {
                    View layout = LayoutInflater.from(this.context).inflate(R.layout.statistics_adapter_subtotal,null,false);
                    TextView code = (TextView)layout.findViewById(R.id.statistics_adapter_subtotal_symbol);
                    TextView amount = (TextView)layout.findViewById(R.id.statistics_adapter_subtotal_amount);
                    code.setText(com.fennetia.ispend.backup.ExchangeRate.getCurrencySymbol((moneyFigure.getCurrency() != null) ? moneyFigure.getCurrency().getCode() : null));
                    amount.setText(StatisticsAdapter.amountFormat.format(moneyFigure.getAmount().stripTrailingZeros()));
                    itemSubtotal.addView(layout);
                }
            }
            // Percent is amount × 100 / total to 8 decimals, rounded half-up, then shown with two
            // decimals. For example, amount 25 and total 80 give 31.25 and "31.25%". A zero total
            // shows " - %" and avoids dividing by zero.
            if (total != 0) {
                itemPercent.setText(StatisticsAdapter.amountFormat.format(new BigDecimal(String.valueOf(((PeriodInfo)object).getAmount())).multiply(new BigDecimal(String.valueOf(100))).divide(new BigDecimal(String.valueOf(total)),8,BigDecimal.ROUND_HALF_UP).stripTrailingZeros())+"%");
            } else {
            	itemPercent.setText(" - %");
            }
            if (((PeriodInfo)object).getExtra("COUNT") instanceof Integer) {
                itemCount.setText(String.valueOf(((PeriodInfo)object).getExtra("COUNT"))); 
            }
        } else {
        	// A null or non-PeriodInfo item gets a placeholder icon and empty fields, so no
        	// recycled content stays visible.
        	itemImage.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            itemColor.setColor(null);
            itemCategory.setText("");
            itemSubtotal.removeAllViews();
            itemPercent.setText("");
            itemCount.setText("");
        }
        return convertView;
    }
}
