package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class FileExistsDismissListener implements DialogInterface.OnDismissListener {

   final IconDownloadHandler handler;

   final OverwritePromptThread conflict;

   FileExistsDismissListener(IconDownloadHandler handler,
         OverwritePromptThread conflict) {
      this.handler = handler;
      this.conflict = conflict;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      // Every way out, abort and back-press included, releases the waiting download.
      this.conflict.release();
   }
}
