/*
 * Listener for the Abort button of the file-exists dialog. Its click does nothing, so only the
 * dialog's dismiss listener releases the waiting prompt.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class AbortClickListener implements DialogInterface.OnClickListener {

   final IconDownloadHandler handler;

   AbortClickListener(IconDownloadHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
