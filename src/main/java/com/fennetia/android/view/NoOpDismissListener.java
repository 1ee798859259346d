/*
 * Dialog button handler tied to a TextInputDialog; its click handler body is empty.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class NoOpDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    NoOpDismissListener(TextInputDialog owner) {
        this.owner = owner;
    }

    final TextInputDialog owner;
}
