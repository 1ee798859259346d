/*
 * Progress dialog for the archive restore whose message shows bytes done over total bytes, each
 * cut to a long before size formatting.
 */
package com.fennetia.ispend.backup;

import android.content.Context;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;

final class RestoreProgressDialog extends PercentProgressDialog {
   final RestoreTask restoreTask;

   RestoreProgressDialog(RestoreTask restoreTask, Context context) {
      super(context);
      this.restoreTask = restoreTask;
   }

   @Override
   public final String formatMessage(double total, double done) {
      // With total set to the archive length, done 524288.4 and total 2097152.0 become 524288 and
      // 2097152 before formatting.
      return MiscUtils.formatSize((long)done) + " / " + MiscUtils.formatSize((long)total);
   }
}
