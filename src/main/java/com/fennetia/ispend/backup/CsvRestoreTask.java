/*
 * Starts a CSV restore: creates a progress dialog whose total is the file's byte length and done
 * is 0, shows it, then starts a RestoreTask2 with this task and the dialog. If any step throws,
 * the error is logged, a failure toast is posted and the optional listener gets onFailure and then
 * onComplete.
 */
package com.fennetia.ispend.backup;

import android.app.Activity;
import android.util.Log;

import com.fennetia.ispend.R;

import java.io.File;

final class CsvRestoreTask implements Runnable {
   final Activity activity;
   final DownloadListener helper;
   final File file;
   final DatabaseHelper callback;

   CsvRestoreTask(DownloadListener helper, Activity activity, File file, DatabaseHelper callback) {
      this.helper = helper;
      this.activity = activity;
      this.file = file;
      this.callback = callback;
   }

   @Override
   public final void run() {
      try {
         CsvRestoreProgressDialog dialog = new CsvRestoreProgressDialog(this, this.activity);
         dialog.setTitle(this.activity.getText(R.string.title_restore_csv));
         dialog.setTotal(this.file.length());
         dialog.setDone(0.0D);
         dialog.show();
         (new RestoreTask2(this, dialog)).start();
      } catch (Exception e) {
         try {
            Log.e("iSpend", e.getMessage(), e);
            this.activity.runOnUiThread(new OperationFailedToast(this, e));
         } finally {
            if(this.helper != null) {
               try {
                  this.helper.onFailure();
               } finally {
                  // onComplete is in a finally, so it still runs if onFailure throws.
                  this.helper.onComplete();
               }
            }

         }
      }

   }

}
