/*
 * Copies the path currently selected in the owner's file picker into the owner's filename field
 * when any button of the dialog is pressed.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class BackupDialogListener
  implements DialogInterface.OnClickListener
{
  final BackupActivity owner;

  BackupDialogListener(BackupActivity activity)
  {
    this.owner = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.owner.filenameField.setText(this.owner.filePicker.getSelectedPath());
  }
}
