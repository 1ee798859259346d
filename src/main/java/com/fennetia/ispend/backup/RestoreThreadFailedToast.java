/*
 * Shows a long toast with the operation-failed text, a line break and the exception's message, for
 * errors raised while the restore thread runs.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class RestoreThreadFailedToast implements Runnable {
   final Exception e;
   final RestoreThread thread;

   RestoreThreadFailedToast(RestoreThread thread, Exception e) {
      this.thread = thread;
      this.e = e;
   }

   @Override
   public final void run() {
      Toast.makeText(this.thread.restoreTask.activity, this.thread.restoreTask.activity.getText(R.string.message_operation_failed) + "\n" + this.e.getMessage(), 1).show();
   }
}
