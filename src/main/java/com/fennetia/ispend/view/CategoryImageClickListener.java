/*
 * Click handler on the category image that opens an image chooser over the activity's icon folder
 * and routes the pick to CategoryIconSelectListener.
 */
package com.fennetia.ispend.view;

import android.util.TypedValue;
import android.view.View;

import com.fennetia.android.view.ImageChooserDialog;
import com.fennetia.ispend.R;

/**
 * Opens the icon library (data/icon) so that an icon can be chosen for the category.
 */
final class CategoryImageClickListener implements View.OnClickListener {

	final CategoryActivity activity;

	CategoryImageClickListener(final CategoryActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		// Thumbnail size 48 dp and gap 4 dp are converted to pixels for the screen density; at
		// density 2.0 that is 96 and 8 px, truncated to int below.
		final float thumbnail = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, this.activity.getResources().getDisplayMetrics());
		final float gap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.activity.getResources().getDisplayMetrics());
		new ImageChooserDialog(this.activity, this.activity.iconDir, (int) thumbnail, (int) gap)
				.showChooser(this.activity.getText(R.string.title_category_icon), new CategoryIconSelectListener(this.activity));
	}
}
