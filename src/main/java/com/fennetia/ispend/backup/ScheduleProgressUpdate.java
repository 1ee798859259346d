/*
 * Sets the restore dialog's done value to the bytes read from the archive, after a schedule entry
 * is written.
 */
package com.fennetia.ispend.backup;

import com.fennetia.android.counting.CountingInputStream;

final class ScheduleProgressUpdate implements Runnable {
   final CountingInputStream stream;
   final RestoreThread thread;

   ScheduleProgressUpdate(RestoreThread thread, CountingInputStream stream) {
      this.thread = thread;
      this.stream = stream;
   }

   @Override
   public final void run() {
      this.thread.dialog.setDone(this.stream.getCount());
   }
}
