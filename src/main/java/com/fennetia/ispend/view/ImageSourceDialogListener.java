/*
 * Builds the image-source dialog shown when the schedule image is tapped. The file option is
 * always listed, the camera option only on devices reporting a camera, and the clear option only
 * when an image is shown. The options live in a vector of LabeledCharSequence, whose labels become
 * the dialog items and whose perform methods ImageOptionClickListener calls by position.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fennetia.ispend.R;

import java.util.Vector;

final class ImageSourceDialogListener implements View.OnClickListener {
    final ScheduleActivity activity;
    ImageSourceDialogListener(ScheduleActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.title_schedule_load_image);
        boolean hasCamera = activity.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA);
        // An image counts as present only if the view holds a BitmapDrawable with a non-null
        // bitmap. Other drawable types never offer the clear option.
        boolean hasImage = ((activity.imageView.getDrawable() instanceof BitmapDrawable)
                && (((BitmapDrawable)activity.imageView.getDrawable()).getBitmap() != null));
        Vector<LabeledCharSequence> options = new Vector<LabeledCharSequence>();
        options.add(new ImageFileOption2(this,
                activity.getText(R.string.option_image_from_file)));
        if (hasCamera) {
            options.add(new CameraImageOption(this,
                    activity.getText(R.string.option_image_from_camera)));
        }
        if (hasImage) {
            options.add(new ClearImageOption(this,
                    activity.getText(R.string.option_clear)));
        }
        // The same vector supplies the labels and the listener's lookup, so item i maps to
        // options.get(i). With no camera and no image, that is a single file entry at index 0.
        builder.setItems(options.toArray(new CharSequence[options.size()]),
                new ImageOptionClickListener(this, options));
        builder.setNegativeButton(R.string.option_negative,
                new ImageChooserCancelListener(this));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
