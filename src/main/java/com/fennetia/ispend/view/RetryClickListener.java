/*
 * View click listener that reloads the icon list by calling refreshList on the icon download
 * activity.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

   final IconDownloadActivity activity;

   RetryClickListener(IconDownloadActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.refreshList();
   }
}
