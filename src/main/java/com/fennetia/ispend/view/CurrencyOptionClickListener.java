/*
 * Handles a choice from a currency's option menu. The clicked index is mapped through list to a
 * string resource id, and that id picks the action: fetch one or all rates through the activity,
 * edit the rate in a calculator dialog, or ask for confirmation before setting the default or
 * deleting. The follow-up listeners keep a reference to this object and read activity, item and
 * position from it.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.android.view.CalculatorView;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ExchangeRate;

import java.math.BigDecimal;
import java.util.ArrayList;

final class CurrencyOptionClickListener implements DialogInterface.OnClickListener {

    final CurrencyListActivity activity;
    /**
     * String resource ids of the menu entries in the order they are shown, so a clicked index can
     * be turned back into an action.
     */
    final ArrayList list;
    /**
     * The row the menu was opened for; every action casts it to ExchangeRate.
     */
    final Object item;
    /**
     * Index of that row in the list adapter, used to build a copy of the row inside the confirm
     * dialogs.
     */
    final int position;

    CurrencyOptionClickListener(final CurrencyListActivity activity, final ArrayList list, final Object item, int position) {
        this.activity = activity;
        this.list = list;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The menu is closed first so it is gone before any follow-up dialog appears.
        dialog.dismiss();
        // The resource id, not the raw index, picks the action, so the order of entries in list
        // does not matter; an index past its end throws, and an id with no case does nothing.
        switch ((Integer) list.get(which)) {
            case R.string.option_currency_rate_fetch:
                activity.onRateFetch((ExchangeRate) item);
                break;
            case R.string.option_currency_rate_fetch_all:
                activity.onRateFetchAll();
                break;
            case R.string.option_currency_rate_update:
                final CalculatorView updateRatePad = new CalculatorView(activity);
                // Going through String.valueOf gives the BigDecimal the short decimal form of the
                // double, e.g. 1.1 rather than the long binary expansion new BigDecimal(1.1) would
                // produce.
                updateRatePad.setValue(new BigDecimal(String.valueOf(((ExchangeRate) item).getRate())));
                AlertDialog.Builder updateRateDialog = new AlertDialog.Builder(activity);
                updateRateDialog.setTitle(R.string.currency_rate);
                updateRateDialog.setView(updateRatePad);
                updateRateDialog.setPositiveButton(R.string.option_ok, new RateUpdateConfirmListener(this, updateRatePad));
                updateRateDialog.setNegativeButton(R.string.option_cancel, new RateCancelListener(this));
                // show() returns the dialog, whose window is then set to keep the soft keyboard
                // hidden while the calculator pad is in use.
                updateRateDialog.show().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                break;
            case R.string.option_currency_set_as_default:
                AlertDialog.Builder defaultDialog = new AlertDialog.Builder(activity);
                defaultDialog.setTitle(R.string.title_currency_set_as_default_are_you_sure);
                defaultDialog.setIcon(android.R.drawable.ic_dialog_alert);
                ListAdapter adapter;
                // When the list wraps its adapter, the inner adapter is used to build the row.
                if (activity.currencyList.getAdapter() instanceof WrapperListAdapter) {
                    adapter = ((WrapperListAdapter) activity.currencyList.getAdapter()).getWrappedAdapter();
                } else {
                    adapter = activity.currencyList.getAdapter();
                }
                // With no adapter set, the dialog is shown without a row preview.
                if (adapter != null) {
                    // A null convertView and parent make the adapter build a fresh row for
                    // position, so the dialog gets its own view and not one already in the list.
                    View row = adapter.getView(position, null, null);
                    ThemePack.resetTheme(row, true);
                    defaultDialog.setView(row);
                }
                defaultDialog.setPositiveButton(R.string.option_ok, new SetDefaultConfirmListener(this));
                defaultDialog.setNegativeButton(R.string.option_cancel, new SetDefaultCancelListener(this));
                defaultDialog.show();
                break;
            case R.string.option_currency_delete:
                // A base currency cannot be deleted; for it only a toast is shown and no dialog
                // opens.
                if (!((ExchangeRate) item).getBase()) {
                    AlertDialog.Builder deleteDialog = new AlertDialog.Builder(activity);
                    deleteDialog.setTitle(R.string.title_currency_delete_are_you_sure);
                    deleteDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    ListAdapter adapter1;
                    if (activity.currencyList.getAdapter() instanceof WrapperListAdapter) {
                        adapter1 = ((WrapperListAdapter) activity.currencyList.getAdapter()).getWrappedAdapter();
                    } else {
                        adapter1 = activity.currencyList.getAdapter();
                    }
                    if (adapter1 != null) {
                        View row = adapter1.getView(position, null, null);
                        ThemePack.resetTheme(row, true);
                        deleteDialog.setView(row);
                    }
                    // The row is removed only in DeleteConfirmListener, when the positive button
                    // is pressed.
                    deleteDialog.setPositiveButton(R.string.option_delete, new DeleteConfirmListener(this));
                    deleteDialog.setNegativeButton(R.string.option_cancel, new DeleteCancelListener(this));
                    deleteDialog.show();
                } else {
                    Toast.makeText(activity, R.string.message_currency_can_not_delete_default, Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
}
