/*
 * Sets the restore dialog's done value to the bytes read from the archive, after a spend entry is
 * written.
 */
package com.fennetia.ispend.backup;

import com.fennetia.android.counting.CountingInputStream;

final class SpendProgressUpdate implements Runnable {
   final CountingInputStream stream;
   final RestoreThread thread;

   SpendProgressUpdate(RestoreThread thread, CountingInputStream stream) {
      this.thread = thread;
      this.stream = stream;
   }

   @Override
   public final void run() {
      this.thread.dialog.setDone(this.stream.getCount());
   }
}
