package com.fennetia.ispend.backup;

/**
 * Posted after the transaction ends and before the completion toast.
 */
final class ProgressResetTask implements Runnable {
   final RestoreThread thread;

   ProgressResetTask(RestoreThread thread) {
      this.thread = thread;
   }

   @Override
   public final void run() {
      // fills the bar completely once the restore is done
      double value = this.thread.dialog.getTotal();
      this.thread.dialog.setDone(value);
   }
}
