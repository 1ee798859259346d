/*
 * Sets the restore bar to the stream's byte count as read when the UI thread runs this, which can
 * already be past the record that posted it.
 */
package com.fennetia.ispend.backup;

import com.fennetia.android.counting.CountingInputStream;

final class RestoreProgressUpdate implements Runnable {
	final RestoreTask2 restoreTask; final CountingInputStream reader;

	RestoreProgressUpdate(RestoreTask2 restoreTask, CountingInputStream reader) {
		this.restoreTask = restoreTask; this.reader = reader;
	}

	@Override
	public final void run() {
		this.restoreTask.progressDialog.setDone(this.reader.getCount());
	}
}
