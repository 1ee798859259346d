/*
 * Screen listing the currencies through a cursor adapter sorted with the base row first, then by
 * id. Every action runs on its own worker thread: a reload, a rate fetch for one currency or for
 * all, and setting the default. Add collects the codes already shown and offers a choice built
 * from them. A row tap shows five options whose chosen index, together with the option ids, goes
 * to CurrencyOptionClickListener.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;

import java.util.ArrayList;

/**
 * The currency list: the default currency starred, each currency's code, name and rate to the
 * default. Add picks a currency not yet listed; a row opens the per-currency options.
 */
public class CurrencyListActivity extends ManagedActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Titled {

    /**
     * Shared with the cursor adapter built in onCreate and closed in onDestroy.
     */
    DatabaseHelper database;
    ProgressDialog progressDialog;
    Handler handler = new CurrencyHandler(this);
    ListView currencyList;
    View noItemView;
    View retryView;
    /**
     * Rebuilt on every Add and kept in a field so it outlives onClick while its dialog is open.
     */
    CurrencyAdapter choiceAdapter;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.currency_list);
        this.database = new DatabaseHelper(this);
        this.currencyList = (ListView) this.findViewById(R.id.currency_list_list);
        this.noItemView = this.findViewById(R.id.currency_list_no_item);
        this.retryView = this.findViewById(R.id.currency_list_retry);
        this.findViewById(R.id.option_back).setOnClickListener(new CloseClickListener(this));
        this.findViewById(R.id.option_retry).setOnClickListener(new RefreshClickListener(this));
        this.findViewById(R.id.option_currency_insert).setOnClickListener(this);
        // "base DESC" puts the base currency's row at the top; the rest follow in id order.
        final CurrencyCursorAdapter adapter = new CurrencyCursorAdapter(this, this.database, "base DESC, _id ASC");
        adapter.registerDataSetObserver(new AdapterDataObserver(this));
        this.currencyList.setAdapter(adapter);
        this.currencyList.setOnItemClickListener(this);
        // The first load starts after the adapter, observer and item listener are set.
        this.onPeriodChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed after super.onDestroy; the cursor adapter built on it should not be queried
        // afterwards.
        this.database.close();
    }

    /**
     * Each of the four actions below starts a new thread per call, so calls do not wait for one
     * another.
     */
    final void onPeriodChanged() {
        new AdapterRefreshTask(this).start();
    }

    final void onRateFetch(final ExchangeRate currency) {
        new FetchRatesTask(this, currency).start();
    }

    final void onRateFetchAll() {
        new CurrencyRateThread(this).start();
    }

    final void onSetDefault(final ExchangeRate currency) {
        new SetDefaultRatesTask(this, currency).start();
    }

    /** Add: a choice of the currencies not yet listed. */
    @Override
    public void onClick(final View view) {
        // Only ExchangeRate rows count; with EUR and USD listed this yields [EUR, USD], which
        // CurrencyAdapter receives.
        final ArrayList<String> existingCodes = new ArrayList<String>();
        final ListAdapter adapter = this.currencyList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            final Object item = adapter.getItem(i);
            if (item instanceof ExchangeRate) {
                existingCodes.add(((ExchangeRate) item).getCode());
            }
        }
        this.choiceAdapter = new CurrencyAdapter(this, existingCodes);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.option_currency_insert);
        // The same choice adapter stays in the field, where the dialog's tap listener runs while
        // the dialog is open.
        builder.setAdapter(this.choiceAdapter, new ListItemClickListener(this));
        builder.setNegativeButton(R.string.option_cancel, new CurrencyListNoOpClickListener(this));
        builder.show();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        final Object item = parent.getItemAtPosition(position);
        // Taps on rows that are not ExchangeRate objects do nothing.
        if (item instanceof ExchangeRate) {
            // These string ids double as the option list passed to the listener, so the menu order
            // here is the order the listener sees.
            final ArrayList<Integer> options = new ArrayList<Integer>();
            options.add(R.string.option_currency_rate_fetch);
            options.add(R.string.option_currency_rate_fetch_all);
            options.add(R.string.option_currency_rate_update);
            options.add(R.string.option_currency_set_as_default);
            options.add(R.string.option_currency_delete);
            // Labels are resolved from the ids in the same order, giving five entries that line up
            // index for index.
            final CharSequence[] labels = new CharSequence[options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = this.getText(options.get(i));
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(((ExchangeRate) item).getCode());
            // The listener gets the option ids, the tapped currency and its row position.
            builder.setItems(labels, new CurrencyOptionClickListener(this, options, item, position));
            builder.setNegativeButton(R.string.option_negative, new CurrencyNoOpClickListener(this));
            builder.show();
        }
    }

    @Override
    public final String getThemePack() {
        return "currency.list";
    }
}
