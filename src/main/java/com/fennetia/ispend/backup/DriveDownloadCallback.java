/*
 * Receives the Drive authorization outcome for one download and carries the activity, optional
 * listener, file metadata and target file. The starter and the download thread read these through
 * package fields. On success it posts a DriveDownloadStarter to the UI thread, which shows the
 * progress dialog and starts the download thread. On authorization failure or error it posts a
 * toast, then calls listener.onComplete inside a finally, so the listener is still told if posting
 * throws.
 */
package com.fennetia.ispend.backup;

import android.app.Activity;
import android.util.Log;

import com.fennetia.android.csv.DriveCallback;

import java.io.File;

import org.json.JSONObject;

final class DriveDownloadCallback implements DriveCallback {

    final Activity               activity;
    /**
     * May be null; every shown use checks for null first.
     */
    final DownloadListener       listener;
    final JSONObject             metadata;
    final File                   target;

    DriveDownloadCallback(final Activity activity,
                          final DownloadListener listener,
                          final JSONObject metadata,
                          final File target) {
        this.activity = activity;
        this.listener = listener;
        this.metadata = metadata;
        this.target = target;
    }

    @Override
    public final Activity getActivity() {
        return this.activity;
    }

    @Override
    public final void onAuthFailure() {
        try {
            this.activity.runOnUiThread(new CallbackAuthFailedToast(this));
        } finally {
            // As after an error, so the listener can remove its temporary file.
            if (this.listener != null) {
                this.listener.onComplete();
            }
        }
    }

    @Override
    public final void onAuthSuccess() {
        this.activity.runOnUiThread(new DriveDownloadStarter(this));
    }

    @Override
    public final void onError(final Exception error) {
        try {
            Log.e("iSpend", error.getMessage(), error);
            this.activity.runOnUiThread(new CallbackErrorToast(this, error));
        } finally {
            if (this.listener != null) {
                this.listener.onComplete();
            }
        }
    }

    @Override
    public final void prepareAuth() {
        /* Nothing to prepare. */
    }

}
