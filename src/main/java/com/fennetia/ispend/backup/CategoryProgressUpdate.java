/*
 * Sets the restore dialog's done value to the bytes the counting stream has read so far, after a
 * category entry is written.
 */
package com.fennetia.ispend.backup;

import com.fennetia.android.counting.CountingInputStream;

final class CategoryProgressUpdate implements Runnable {
   final CountingInputStream stream;
   final RestoreThread thread;

   CategoryProgressUpdate(RestoreThread thread, CountingInputStream stream) {
      this.thread = thread;
      this.stream = stream;
   }

   @Override
   public final void run() {
      this.thread.dialog.setDone(this.stream.getCount());
   }
}
