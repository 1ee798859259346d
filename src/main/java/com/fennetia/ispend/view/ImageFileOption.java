package com.fennetia.ispend.view;

import android.content.Intent;

/**
 * Picks a picture from a file: the result comes back to the spend screen as request 0 with a
 * content URI.
 */
final class ImageFileOption extends ActionOption {

	final ImageSourceClickListener owner;

	ImageFileOption(ImageSourceClickListener owner, CharSequence text) {
		super(text);
		this.owner = owner;
	} // ImageFileOption

	@Override
	public final void perform() {
		Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
		pickIntent.setType("image/*");
		owner.activity.startActivityForResult(pickIntent, 0);
	} // perform

} // ImageFileOption
