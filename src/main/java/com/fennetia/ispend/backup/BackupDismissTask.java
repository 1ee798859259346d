/*
 * Closes the backup task's progress dialog once posted to the UI thread.
 */
package com.fennetia.ispend.backup;

final class BackupDismissTask implements Runnable {
   final BackupTask2 task;

   BackupDismissTask(BackupTask2 task) {
      this.task = task;
   }

   @Override
   public final void run() {
      this.task.progress.dismiss();
   }
}
