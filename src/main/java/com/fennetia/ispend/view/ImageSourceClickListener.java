/*
 * Opens the image source chooser when the picture is tapped. It builds only the options that apply
 * right now in one Vector, shows that Vector as the dialog items and hands the same Vector to
 * OptionSelectListener. That listener maps the tapped index back to the option and calls its
 * perform.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.fennetia.ispend.R;

import java.util.Vector;

final class ImageSourceClickListener implements View.OnClickListener {

	final SpendActivity activity;

	ImageSourceClickListener(SpendActivity activity) {
		super();
		this.activity = activity;
	} // ImageSourceClickListener

	public final void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.title_spend_load_image);

		// check camera availability
		boolean canPickFromCamera = activity
				.getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA);

		// check available options
		boolean hasImage = (activity.imageView.getDrawable() instanceof BitmapDrawable)
				&& ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap() != null;

		// Order matters: the file entry is always index 0, and camera and clear follow only when
		// available. With no camera and a shown image the list is [file, clear], and index 1
		// clears.
		final Vector<ActionOption> optionList = new Vector<ActionOption>();
		optionList.add(new ImageFileOption(this, activity
				.getText(R.string.option_image_from_file)));
		if (canPickFromCamera)
			optionList.add(new CameraCaptureOption(this, activity
					.getText(R.string.option_image_from_camera)));
		if (hasImage)
			optionList.add(new ClearImageOption2(this, activity
					.getText(R.string.option_clear)));

		CharSequence[] options = optionList
				.toArray(new CharSequence[optionList.size()]);

		builder.setItems(options, new OptionSelectListener(this, optionList));
		builder.setNegativeButton(R.string.option_negative,
				new ImageSourceCancelListener(this));
		builder.show();

	} // onClick

} // ImageSourceClickListener
