package com.fennetia.ispend.backup;

import android.util.Log;

import com.fennetia.android.counting.CountingInputStream;
import com.fennetia.android.csv.DriveClient;
import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.ispend.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Worker that streams the Drive file into a temporary file and then moves it over the target.
 * Every UI change is posted to the activity.
 */
final class DriveDownloadThread extends Thread {

    final DriveDownloadStarter       starter;
    final PercentProgressDialog      dialog;

    DriveDownloadThread(final DriveDownloadStarter starter,
                        final PercentProgressDialog dialog) {
        this.starter = starter;
        this.dialog = dialog;
    }

    public final void run() {
        // The outer finally dismisses the dialog on success, on failure and on cancellation.
        try {
            try {
                /* Get the data directory. */
                final File dataDir = DatabaseHelper.getDataDirectory(this.starter.callback.activity);
                /* The temporary file. */
                final File tempFile = new File(dataDir, "download.tmp");
                /* Make sure that parent directory of the temporary file exists. */
                if ((tempFile.getParentFile() != null) && (!tempFile.getParentFile().exists()))
                    tempFile.getParentFile().mkdirs();

                // The finally below removes the temporary file on every path, so a partial
                // download never stays behind. On success onPeriodChanged returning false only
                // suppresses the completion toast, and onSuccess is still called.
                try {
                    /* Create new file output stream. */
                    final FileOutputStream fileStream = new FileOutputStream(tempFile);
                    // When the metadata has no id, null is passed through to the download call.
                    try {
                        /* Get file id. */
                        final String fileId = this.starter.callback.metadata.isNull("id") ? null :
                                              this.starter.callback.metadata.getString("id");
                        /* Get the file. */
                        final CountingInputStream inputStream =
                                new CountingInputStream(DriveClient.downloadFile(fileId));
                        // Cancellation is checked after each read, so the chunk just read is
                        // dropped. The exception then takes the error path below. Each written
                        // chunk posts one progress update carrying the running byte count.
                        try {
                            /* The copy buffer. */
                            final byte[] buffer = new byte[4096];
                            /* How many bytes were read in one pass. */
                            int length;
                            /* Read data. */
                            while ((length = inputStream.read(buffer)) >= 0) {
                                /* User request for cancellation. */
                                if (this.dialog.isCancelled()) {
                                    /* Throw an exception to cancel the operation. */
                                    throw new Exception(this.starter.callback.activity
                                                        .getString(R.string.message_operation_cancelled_by_user));
                                }
                                /* Copy data. */
                                fileStream.write(buffer, 0, length);
                                /* Update the progress. */
                                this.starter.callback.activity.runOnUiThread(new ProgressUpdateRunnable(this, inputStream));
                            }
                            /* Commit data. */
                            fileStream.flush();
                        } finally {
                            /* Close input stream. */
                            inputStream.close();
                        }
                    } finally {
                        /* Close the output stream. */
                        fileStream.close();
                    }
                    /* Delete the old one. */
                    this.starter.callback.target.delete();
                    /* Make sure that parent directory exists. */
                    if ((this.starter.callback.target.getParentFile() != null) &&
                        (!this.starter.callback.target.getParentFile().exists()))
                        this.starter.callback.target.getParentFile().mkdirs();
                    /* Rename the temporary file. */
                    if (!tempFile.renameTo(this.starter.callback.target)) {
                        /* Copy the data when it cannot be moved, e.g. to another volume. */
                        BackupTask.copyFile(tempFile, this.starter.callback.target);
                    }
                    /* Change the last modified date. */
                    try {
                        // A missing or unparsable date leaves the file's modification time
                        // unchanged.
                        if (!this.starter.callback.metadata.isNull("modifiedDate")) {
                            // Drive gives RFC 3339 in UTC, e.g. "2013-05-01T10:20:30.000Z".
                            final SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
                            rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
                            this.starter.callback.target.setLastModified(
                                    rfc3339.parse(this.starter.callback.metadata.getString("modifiedDate")).getTime());
                        }
                    } catch (final Exception e) {
                        /* Ignore errors. */
                    }
                    /* Fill the progress bar. */
                    this.starter.callback.activity.runOnUiThread(new DownloadProgressRunnable(this));
                    /* If it does not have listener, or it has listener and the user wants to continue. */
                    if ((this.starter.callback.listener == null) || this.starter.callback.listener.onPeriodChanged()) {
                        /* Notify user about the successful download. */
                        this.starter.callback.activity.runOnUiThread(new DownloadCompletedToast(this));
                    }
                    /* If there is a download listener. */
                    if (this.starter.callback.listener != null) {
                        /* Notify the download listener that the download is completed. */
                        this.starter.callback.listener.onSuccess();
                    }
                } finally {
                    /* Remove the temporary file if it is still there. */
                    tempFile.delete();
                }
            } catch (final Exception e) {
                // The listener gets onComplete only from this failure path, which also covers
                // cancellation and an exception thrown by onSuccess.
                try {
                    Log.e("iSpend", e.getMessage(), e);
                    /* Show the error toast. */
                    this.starter.callback.activity.runOnUiThread(new DownloadErrorToast(this, e));
                } finally {
                    /* Notify the download listener that the process is completed. */
                    if (this.starter.callback.listener != null) {
                        this.starter.callback.listener.onComplete();
                    }
                }
            }
        } finally {
            /* Dismiss the dialog. */
            this.starter.callback.activity.runOnUiThread(new DismissDownloadDialog(this));
        }
    }

}
