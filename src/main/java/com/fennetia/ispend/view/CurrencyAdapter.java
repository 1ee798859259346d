/*
 * Lists currencies for a picker, showing each one's code and name. All currencies are loaded once
 * from ExchangeRate in the constructor. filteredItems holds those that pass the code filters, and
 * it is what count, item and view read. setExcludedCodes rebuilds filteredItems and notifies the
 * list.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Currencies adapter.
 */
public final class CurrencyAdapter extends BaseAdapter {

    private Context context;
    private List currencies;
    /**
     * Always null here, so the inclusion test passes for every code.
     */
    private List includedCodes;
    /**
     * Kept by reference, so later edits to the list apply only at the next setExcludedCodes call.
     */
    private List excludedCodes;
    private List filteredItems;
    
    public CurrencyAdapter(Context context, ArrayList excludedCodes) {
        this.context = context;
        this.currencies = new ArrayList(ExchangeRate.loadCurrencies(this.context).values());
        this.includedCodes = null;
        this.excludedCodes = excludedCodes;
        this.filteredItems = new ArrayList();
        Iterator iterator = currencies.iterator();
        while (iterator.hasNext()) {
            ExchangeRate rate = (ExchangeRate) iterator.next();
            // A currency stays when it is in the inclusion list, or there is none, and it is not
            // excluded. A null exclusion list keeps all.
            if ((includedCodes == null || includedCodes.contains(rate.getCode())) && (this.excludedCodes == null || !this.excludedCodes.contains(rate.getCode()))) {
                filteredItems.add(rate);
            }
        }
    }
    
    public final synchronized void setExcludedCodes(List excludedCodes) {
        this.excludedCodes = excludedCodes;
        // Rebuilt from the full list, so codes dropped from the exclusion list come back.
        filteredItems.clear();
        Iterator iterator = currencies.iterator();
        while (iterator.hasNext()) {
            ExchangeRate rate = (ExchangeRate) iterator.next();
            if ((includedCodes == null || includedCodes.contains(rate.getCode())) && (this.excludedCodes == null || !this.excludedCodes.contains(rate.getCode()))) {
                filteredItems.add(rate);
            }
        }
        notifyDataSetChanged();            
    }
    
    @Override
    public final synchronized int getCount() {
        return filteredItems.size();
    }

    @Override
    public final synchronized Object getItem(int position) {
        Object result = null;
        // Positions past the end give null, which getView shows as a blank row.
        if (position < filteredItems.size()) {
            result = filteredItems.get(position);
        }
        return result;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View rowView, ViewGroup parent) {
        if (rowView == null) {
            rowView = LayoutInflater.from(context).inflate(R.layout.currency_adapter, parent, false);
        }
        TextView code = (TextView) rowView.findViewById(R.id.currency_adapter_code);
        TextView name = (TextView) rowView.findViewById(R.id.currency_adapter_name);
        Object obj = getItem(position);
        if (obj instanceof ExchangeRate) {
            code.setText(((ExchangeRate) obj).getCode());
            name.setText(((ExchangeRate) obj).getName());
        } else {
            code.setText("");
            name.setText("");
        }        
        return rowView;
    }

}
