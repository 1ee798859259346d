/*
 * Skip button of the file-exists dialog. It stores answer 1 and the apply-to-all checkbox state on
 * the waiting prompt, and the dialog's dismiss listener releases the prompt afterwards.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class SkipClickListener implements DialogInterface.OnClickListener {

   final IconDownloadHandler handler;

   final OverwritePromptThread conflict;

   final CheckBox checkBox;

   SkipClickListener(IconDownloadHandler handler,
         OverwritePromptThread conflict, CheckBox checkBox) {
      this.handler = handler;
      this.conflict = conflict;
      this.checkBox = checkBox;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // 1: skip the existing file
      conflict.setAnswer(1);
      conflict.setOverwriteAll(this.checkBox.isChecked());
   }
}
