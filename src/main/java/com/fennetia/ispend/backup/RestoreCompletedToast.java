/*
 * Shows a long toast saying the restore completed, on the activity of the RestoreTask that owns
 * the thread.
 */
package com.fennetia.ispend.backup;

import android.widget.Toast;

import com.fennetia.ispend.R;

final class RestoreCompletedToast implements Runnable {
   final RestoreThread thread;

   RestoreCompletedToast(RestoreThread thread) {
      this.thread = thread;
   }

   @Override
   public final void run() {
      Toast.makeText(this.thread.restoreTask.activity, R.string.message_restore_completed, 1).show();
   }
}
