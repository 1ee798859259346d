/*
 * Closes the restore thread's progress dialog once posted to the UI thread.
 */
package com.fennetia.ispend.backup;

final class RestoreDismissTask implements Runnable {
   final RestoreThread thread;

   RestoreDismissTask(RestoreThread thread) {
      this.thread = thread;
   }

   @Override
   public final void run() {
      this.thread.dialog.dismiss();
   }
}
