/*
 * Shows a long toast with the operation-failed text, a line break and the exception's message, on
 * the launcher's activity.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class RestoreFailedToast implements Runnable {
   final Exception e;
   final BackupLauncher2 launcher;

   RestoreFailedToast(BackupLauncher2 launcher, Exception e) {
      this.launcher = launcher;
      this.e = e;
   }

   @Override
   public final void run() {
      Toast.makeText(this.launcher.activity, this.launcher.activity.getText(R.string.message_operation_failed) + "\n" + this.e.getMessage(), 1).show();
   }
}
