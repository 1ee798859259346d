package com.fennetia.ispend.service;

import android.app.AlertDialog;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennetia.ispend.R;

/**
 * Displays information about the choices available to the user.
 */
final class ShowUnassignedDialogRunnable implements Runnable {

    final CheckUnassignedCurrencyThread checkThread;

    ShowUnassignedDialogRunnable(final CheckUnassignedCurrencyThread checkThread) {
        this.checkThread = checkThread;
    }

    /**
     * Must run on the UI thread; it is posted by CheckUnassignedCurrencyThread.
     */
    @Override
    public final void run() {

        // use alert dialog to show the notification
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.checkThread.activity);
        // The ScrollView keeps 24sp text reachable when it is taller than the dialog.
        final ScrollView scroller = new ScrollView(this.checkThread.activity);

        // use text view to display the notification message
        final TextView message = new TextView(this.checkThread.activity);
        message.setText(R.string.message_currency_specify_unassigned);
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);

        // register the alert dialog parts and show it
        scroller.addView(message);
        builder.setView(scroller);
        // This is the only button, and OK opens the currency chooser. Closing the dialog any other
        // way leaves the spends unchanged.
        builder.setPositiveButton(R.string.option_ok, new ChooseCurrencyClickListener(this));
        builder.show();
    }
}
