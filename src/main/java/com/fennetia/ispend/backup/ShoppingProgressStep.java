/*
 * Starts the shopping phase of the backup dialog: sets its label, makes step the total and resets
 * done to 0, so a step of 25 shows 0 of 25.
 */
package com.fennetia.ispend.backup;

import com.fennetia.ispend.R;

final class ShoppingProgressStep implements Runnable {
   final int step;
   final BackupTask2 task;

   ShoppingProgressStep(BackupTask2 task, int step) {
      this.task = task;
      this.step = step;
   }

   @Override
   public final void run() {
      this.task.progress.setTag(this.task.request.activity.getText(R.string.backup_progress_shopping));
      this.task.progress.setTotal(this.step);
      this.task.progress.setDone(0.0D);
   }
}
