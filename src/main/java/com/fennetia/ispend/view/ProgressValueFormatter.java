/*
 * Progress dialog whose message shows done and total as formatted sizes. Both doubles are
 * truncated to long first, so 1536.9 done of 4096 is formatted from 1536 and 4096.
 */
package com.fennetia.ispend.view;

import android.content.Context;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;

final class ProgressValueFormatter extends PercentProgressDialog {

   final IconDownloadHandler handler2;

   ProgressValueFormatter(IconDownloadHandler handler, Context context) {
      super(context);
      this.handler2 = handler;
   }

   @Override
   public final String formatMessage(double total, double done) {
      return MiscUtils.formatSize((long) done) + " / "
            + MiscUtils.formatSize((long) total);
   }
}
