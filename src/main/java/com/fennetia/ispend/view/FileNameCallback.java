/*
 * Download listener whose success callback hands the owner's temporary upload file to
 * BackupLauncher.backupToDrive, titled with the owner's trimmed file name. The failure and
 * completion callbacks do nothing, and onPeriodChanged always returns false.
 */
package com.fennetia.ispend.view;

import com.fennetia.ispend.backup.BackupLauncher;
import com.fennetia.ispend.backup.DownloadListener;

final class FileNameCallback implements DownloadListener {

   final BackupCallback owner;

   FileNameCallback(BackupCallback owner) {
      this.owner = owner;
   }

   @Override
   public final boolean onPeriodChanged() {
      return false;
   }

   @Override
   public final void onSuccess() {
      // Uploads the backup just written to uploadTempFile, titled with the owner's file name,
      // trimmed.
      BackupLauncher.backupToDrive(owner.activity, owner.file.getName().trim(),
            owner.activity.uploadTempFile, new ResetDataClickListener(this));
   }

   @Override
   public final void onFailure() {
   }

   @Override
   public final void onComplete() {
   }
}
