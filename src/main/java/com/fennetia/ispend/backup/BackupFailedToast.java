/*
 * Shows a long toast with the operation-failed text, then a line break, then the exception's
 * message, on the activity held by the backup task's request.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class BackupFailedToast implements Runnable {
   final Exception e;
   final BackupTask2 task;

   BackupFailedToast(BackupTask2 task, Exception e) {
      this.task = task;
      this.e = e;
   }

   @Override
   public final void run() {
      Toast.makeText(this.task.request.activity, this.task.request.activity.getText(R.string.message_operation_failed) + "\n" + this.e.getMessage(), 1).show();
   }
}
