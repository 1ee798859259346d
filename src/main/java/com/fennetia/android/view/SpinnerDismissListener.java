/*
 * Dialog button handler tied to a ToggledExpandableSpinner whose click runs no code of its own.
 */
package com.fennetia.android.view;

import android.content.DialogInterface;

final class SpinnerDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }

    SpinnerDismissListener(ToggledExpandableSpinner spinner) {
        owner = spinner;
    }

    final ToggledExpandableSpinner owner;
}
