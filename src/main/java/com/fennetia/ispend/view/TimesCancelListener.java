/*
 * Cancel handler for the repeat-count picker. It takes no action, so the times field keeps its
 * previous text.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class TimesCancelListener implements DialogInterface.OnClickListener {
    final TimesClickListener owner;

    TimesCancelListener(TimesClickListener owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
