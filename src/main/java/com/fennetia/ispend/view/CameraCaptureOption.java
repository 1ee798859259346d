/*
 * Chooser entry that hands picture taking to the system camera and tells it to write straight into
 * the activity's camera temp file.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

final class CameraCaptureOption extends ActionOption {

	final ImageSourceClickListener owner;

	CameraCaptureOption(ImageSourceClickListener owner, CharSequence text) {
		super(text);
		this.owner = owner;
	} // CameraCaptureOption

	@Override
	public final void perform() {
		// make sure that temporary directory exists
		if (owner.activity.cameraTempFile.getParentFile() != null
				&& !owner.activity.cameraTempFile.getParentFile().exists())
			owner.activity.cameraTempFile.getParentFile().mkdirs();
		Intent cameraIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
				.fromFile(owner.activity.cameraTempFile));
		// With EXTRA_OUTPUT set, the picture lands in cameraTempFile rather than in the returned
		// intent, and request code 1 identifies this result to the activity.
		owner.activity.startActivityForResult(cameraIntent, 1);
	} // perform

} // CameraCaptureOption
