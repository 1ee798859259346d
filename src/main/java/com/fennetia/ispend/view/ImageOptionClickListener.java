/*
 * Handles a tap in the image-source list by calling perform on the option at that position. The
 * dialog items are built from this same vector, so position and index line up.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;

import java.util.Vector;

final class ImageOptionClickListener implements DialogInterface.OnClickListener {
    final ImageSourceDialogListener chooser;
    final Vector<LabeledCharSequence> options;

    ImageOptionClickListener(ImageSourceDialogListener chooser,
            Vector<LabeledCharSequence> options) {
        this.chooser = chooser;
        this.options = options;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (which < options.size()) {
            options.get(which).perform();
        }
    }
}
