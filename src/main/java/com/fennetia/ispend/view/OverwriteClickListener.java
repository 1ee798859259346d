/*
 * Overwrite button of the file-exists dialog. It stores answer 0 and the apply-to-all checkbox
 * state on the waiting prompt. Releasing that prompt is left to the dialog's dismiss listener,
 * which runs after this click.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.CheckBox;

final class OverwriteClickListener implements DialogInterface.OnClickListener {

   final IconDownloadHandler handler;

   final OverwritePromptThread conflict;

   final CheckBox checkBox;

   OverwriteClickListener(IconDownloadHandler handler,
         OverwritePromptThread conflict, CheckBox checkBox) {
      this.handler = handler;
      this.conflict = conflict;
      this.checkBox = checkBox;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      // 0: overwrite the existing file
      conflict.setAnswer(0);
      conflict.setOverwriteAll(this.checkBox.isChecked());
   }
}
