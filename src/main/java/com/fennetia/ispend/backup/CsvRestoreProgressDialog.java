/*
 * Progress dialog for the CSV restore whose message shows bytes done over bytes total, each value
 * cut to a long and formatted as a size.
 */
package com.fennetia.ispend.backup;

import android.content.Context;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PercentProgressDialog;

final class CsvRestoreProgressDialog extends PercentProgressDialog {
   final CsvRestoreTask restoreTask;

   CsvRestoreProgressDialog(CsvRestoreTask restoreTask, Context context) {
      super(context);
      this.restoreTask = restoreTask;
   }

   @Override
   public final String formatMessage(double total, double done) {
      // The casts drop fractions, so done 1536.9 is formatted as 1536; total is the file length
      // set by CsvRestoreTask.
      return MiscUtils.formatSize((long)done) + " / " + MiscUtils.formatSize((long)total);
   }
}
