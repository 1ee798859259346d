/*
 * Shows a long toast, on the UI thread once posted, saying the backup completed, using the
 * activity held by the task's request.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class BackupCompletedToast implements Runnable {
   final BackupTask2 task;

   BackupCompletedToast(BackupTask2 task) {
      this.task = task;
   }

   @Override
   public final void run() {
      Toast.makeText(this.task.request.activity, R.string.message_backup_completed, 1).show();
   }
}
