package com.fennetia.ispend.backup;

final class SpendProgressSetter implements Runnable {
   final BackupTask2 task;
   final int value;

   SpendProgressSetter(BackupTask2 task, int value) {
      this.task = task;
      this.value = value;
   }

   @Override
   public final void run() {
      // Passes value straight to the dialog's setDone. No clamping is done here.
      this.task.progress.setDone(this.value);
   }
}
