/*
 * Click handler that closes the settings screen by finishing its activity.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class SettingsFinishListener implements View.OnClickListener {

    final SettingsActivity activity;

    SettingsFinishListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View item) {
        activity.finish();
    }

}
