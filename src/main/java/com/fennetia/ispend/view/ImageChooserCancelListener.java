/*
 * Cancel handler for the image-source dialog. It takes no action, so the current image stays as it
 * is.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

final class ImageChooserCancelListener implements DialogInterface.OnClickListener {
    final ImageSourceDialogListener chooser;

    ImageChooserCancelListener(ImageSourceDialogListener chooser) {
        this.chooser = chooser;
    }

    public final void onClick(DialogInterface dialog, int which) {}
}
