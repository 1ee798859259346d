package com.fennetia.ispend.view;

import android.content.Intent;

/**
 * The "image from file" entry of the schedule picture menu: lets the user pick an image, which
 * comes back to ScheduleActivity.onActivityResult with request code 0 as a content URI.
 */
final class ImageFileOption2 extends LabeledCharSequence {
    final ImageSourceDialogListener chooser;

    ImageFileOption2(ImageSourceDialogListener chooser, CharSequence text) {
        super(text);
        this.chooser = chooser;
    }

    @Override
    public final void perform() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        chooser.activity.startActivityForResult(intent, 0);
    }
}
