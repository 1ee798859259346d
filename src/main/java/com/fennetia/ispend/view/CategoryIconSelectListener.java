/*
 * Callback from the icon chooser that decodes the chosen file at the image view's size and shows
 * it. It then recycles the bitmap it replaced and flags the image as changed.
 */
package com.fennetia.ispend.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.fennetia.android.view.OnImageSelectedListener;

import java.io.File;

/**
 * Puts the icon chosen from the icon library into the category's image view; Save writes it.
 */
final class CategoryIconSelectListener implements OnImageSelectedListener {

	final CategoryActivity activity;

	CategoryIconSelectListener(final CategoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onImageSelected(final File file) {
		// The old bitmap is captured before setImage replaces the drawable and recycled only
		// afterwards, so the view never draws a recycled bitmap.
		final Bitmap old = this.activity.imageView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) this.activity.imageView.getDrawable()).getBitmap() : null;
		this.activity.setImage(this.activity.decodeIcon(file));
		if (old != null && !old.isRecycled()) {
			old.recycle();
		}
		this.activity.imageChanged = true;
	}
}
