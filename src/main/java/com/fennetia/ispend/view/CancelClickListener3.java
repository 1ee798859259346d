/*
 * Button listener holding the icon download activity; its onClick is empty, so a click does
 * nothing of its own.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class CancelClickListener3 implements DialogInterface.OnClickListener {

   final IconDownloadActivity activity;

   CancelClickListener3(IconDownloadActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
