/*
 * Shows a long toast with the operation-failed text, a line break and the exception's message, for
 * errors thrown while a restore is being set up.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class RestoreTaskFailedToast implements Runnable {
   final RestoreTask restoreTask;
   final Exception e;

   RestoreTaskFailedToast(RestoreTask restoreTask, Exception e) {
      this.restoreTask = restoreTask;
      this.e = e;
   }

   @Override
   public final void run() {
      Toast.makeText(this.restoreTask.activity, this.restoreTask.activity.getText(R.string.message_operation_failed) + "\n" + this.e.getMessage(), 1).show();
   }
}
