/*
 * Sets the restore dialog's done value to the bytes read from the archive, once the db.xml entry
 * is copied.
 */
package com.fennetia.ispend.backup;

import com.fennetia.android.counting.CountingInputStream;

final class DbProgressUpdate implements Runnable {
   final CountingInputStream stream;
   final RestoreThread thread;

   DbProgressUpdate(RestoreThread thread, CountingInputStream stream) {
      this.thread = thread;
      this.stream = stream;
   }

   @Override
   public final void run() {
      this.thread.dialog.setDone(this.stream.getCount());
   }
}
