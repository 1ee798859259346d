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
      // Starts the backup using the owner's file name, trimmed, into the activity's backup
      // directory.
      BackupLauncher.backupToDrive(owner.activity, owner.file.getName().trim(),
            owner.activity.backupDir, new ResetDataClickListener(this));
   }

   @Override
   public final void onFailure() {
   }

   @Override
   public final void onComplete() {
   }
}
