/*
 * Image-source menu entry that removes the schedule's picture by passing null to the activity's
 * setImage.
 */
package com.fennetia.ispend.view;

final class ClearImageOption extends LabeledCharSequence {
    final ImageSourceDialogListener chooser;

    ClearImageOption(ImageSourceDialogListener chooser, CharSequence text) {
        super(text);
        this.chooser = chooser;
    }

    @Override
    public final void perform() {
        chooser.activity.setImage(null);
    }
}
