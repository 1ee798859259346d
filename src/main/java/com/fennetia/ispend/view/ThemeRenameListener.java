/*
 * Renames the chosen theme pack file to the name typed in the rename prompt, giving it a .zip
 * extension, and then refreshes the gallery. It acts only on the positive button. It leaves the
 * file alone when the name is unchanged or when another file already has that name.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fennetia.android.view.ThemePack2;
import com.fennetia.ispend.R;

import java.io.File;

final class ThemeRenameListener implements DialogInterface.OnClickListener {

	final ThemeOptionsClickListener clickListener;

	ThemeRenameListener(ThemeOptionsClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			// Normalize the new file name
			String newName = clickListener.activity.themeInstaller.getText3().trim();
			// Examples: "dark" becomes "dark.zip", "dark." becomes "dark.zip", and "Dark.ZIP" is
			// kept because the check ignores case.
			if (newName.length() > 0 && newName.toLowerCase().endsWith(".zip") == false)
				newName = newName + (newName.endsWith(".") ? "" : ".") + "zip";

			// Rename the theme file
			if (((ThemePack2)clickListener.item).getFile().getName().trim().equals(newName) == false) {
				File newFile;
				// The new file stays in the old file's directory; a file with no parent is renamed
				// to a path relative to the working directory.
				if (((ThemePack2)clickListener.item).getFile().getParentFile() != null)
					newFile = new File(((ThemePack2)clickListener.item).getFile().getParentFile(), newName);
				else
					newFile = new File(newName);

				if (newFile.exists() == false) {
					if (((ThemePack2)clickListener.item).getFile().renameTo(newFile)) {
						Toast.makeText(clickListener.activity, R.string.message_file_rename_completed, Toast.LENGTH_LONG).show();
						clickListener.activity.gallery.loadImages(clickListener.activity.themeDir);
						// Firing the selection again at the current position refreshes what is
						// shown for the renamed item.
						clickListener.activity.gallery.onItemSelected(clickListener.activity.gallery, clickListener.activity.gallery.getSelectedView(), clickListener.activity.gallery.getSelectedItemPosition(), clickListener.activity.gallery.getSelectedItemId());
					} else
						Toast.makeText(clickListener.activity, R.string.message_operation_failed, Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(clickListener.activity, R.string.message_file_already_exists, Toast.LENGTH_LONG).show();
			}
		}
	}

}
