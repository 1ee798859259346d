/*
 * Deletes the confirmed theme pack file, then reloads the gallery from the theme directory and
 * reselects a position that still exists.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennetia.android.view.ThemePack2;
import com.fennetia.ispend.R;

final class ThemeDeleteListener implements DialogInterface.OnClickListener {

	final ThemeOptionsClickListener clickListener;

	ThemeDeleteListener(ThemeOptionsClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// A failed delete shows no message and leaves the gallery unchanged.
		if (((ThemePack2)clickListener.item).getFile().delete()) {
			Toast.makeText(clickListener.activity, R.string.message_theme_delete_completed, Toast.LENGTH_LONG).show();
			clickListener.activity.gallery.loadImages(clickListener.activity.themeDir);
			// The position is clamped to the shorter list: with 3 themes and the last one
			// (position 2) selected, 2 remain after deletion, so min(1, 2) reselects position 1.
			clickListener.activity.gallery.onItemSelected(clickListener.activity.gallery, clickListener.activity.gallery.getSelectedView(), Math.min(clickListener.activity.gallery.getCount() - 1, clickListener.activity.gallery.getSelectedItemPosition()), clickListener.activity.gallery.getSelectedItemId());
		}
	}

}
