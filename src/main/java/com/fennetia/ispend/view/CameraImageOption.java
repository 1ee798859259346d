/*
 * Image-source menu entry that launches the camera to capture a photo straight into the activity's
 * cameraFile.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class CameraImageOption extends LabeledCharSequence {
    final ImageSourceDialogListener chooser;

    CameraImageOption(ImageSourceDialogListener chooser, CharSequence text) {
        super(text);
        this.chooser = chooser;
    }

    @Override
    public final void perform() {
        // The camera app writes to this path, so a missing parent directory is created first. A
        // path with no parent is passed through as is.
        if (chooser.activity.cameraFile.getParentFile() != null
                && !chooser.activity.cameraFile.getParentFile().exists()) {
            chooser.activity.cameraFile.getParentFile().mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(chooser.activity.cameraFile));
        // Request code 1 is what the activity receives back with the capture result.
        chooser.activity.startActivityForResult(intent, 1);
    }
}
