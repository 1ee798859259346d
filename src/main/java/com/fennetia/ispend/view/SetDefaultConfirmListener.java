/*
 * Positive-button listener for the set-as-default confirmation; it passes the currency the option
 * menu was opened for to the activity's onSetDefault.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import com.fennetia.ispend.backup.ExchangeRate;

final class SetDefaultConfirmListener implements DialogInterface.OnClickListener {

    final CurrencyOptionClickListener parent;

    SetDefaultConfirmListener(final CurrencyOptionClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // parent.item is cast to ExchangeRate, as the option menu actions do.
        parent.activity.onSetDefault((ExchangeRate) parent.item);
    }
}
