/*
 * View click listener that closes the icon download activity by calling finish on it.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {

   final IconDownloadActivity activity;

   FinishClickListener(IconDownloadActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
