package com.fennetia.ispend.backup;

final class BackupProgressSetter implements Runnable {
   final int maxValue;
   final BackupTask2 task;

   BackupProgressSetter(BackupTask2 task, int maxValue) {
      this.task = task;
      this.maxValue = maxValue;
   }

   @Override
   public final void run() {
      // Passes maxValue straight to the dialog's setDone. No clamping is done here.
      this.task.progress.setDone(this.maxValue);
   }
}
