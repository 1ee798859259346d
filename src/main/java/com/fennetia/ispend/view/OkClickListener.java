/*
 * Listener for the results dialog's OK button; onClick is empty, so a click only closes the
 * dialog.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {

   final IconDownloadHandler handler;

   OkClickListener(IconDownloadHandler handler) {
      this.handler = handler;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
