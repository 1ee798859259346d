/*
 * Acts on the option picked for one theme pack. Option 0 applies the pack on a ThemeCopyThread, 1
 * prompts for a new file name, and 2 asks for delete confirmation showing the theme's name, file,
 * version, size and thumbnail. The copy, rename and delete listeners reach the same pack and
 * activity through this object. Any other option index does nothing.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack2;
import com.fennetia.ispend.R;

import java.util.Hashtable;

final class ThemeOptionsClickListener implements DialogInterface.OnClickListener {

	final ThemeActivity activity;
	final Object item;

	ThemeOptionsClickListener(ThemeActivity activity, Object item) {
		super();
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			// Copying runs off the UI thread, and the thread finishes the activity itself when it
			// is done.
			new ThemeCopyThread(this).start();
			break;
		case 1:
			// The text input dialog is created once and kept on the activity, where
			// ThemeRenameListener reads the typed name back.
			if (activity.themeInstaller == null)
				activity.themeInstaller = new TextInputDialog(activity, null);

			// The prompt is filled in advance with the current file name, extension included.
			activity.themeInstaller.promptWithText(activity.getText(R.string.title_file_rename), ((ThemePack2)item).getFile().getName(), new ThemeRenameListener(this));
			break;
		case 2:
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle(R.string.title_theme_delete_are_you_sure);
			builder.setIcon(android.R.drawable.ic_dialog_alert);

			View infoView = LayoutInflater.from(activity).inflate(R.layout.theme_info, null, false); // attachToRoot = false
			ImageView thumbnail = (ImageView)infoView.findViewById(R.id.theme_info_thumbnail);
			TextView name = (TextView)infoView.findViewById(R.id.theme_info_name);
			TextView file = (TextView)infoView.findViewById(R.id.theme_info_file);
			TextView version = (TextView)infoView.findViewById(R.id.theme_info_version);
			TextView size = (TextView)infoView.findViewById(R.id.theme_info_size);

			Hashtable info = ThemeActivity.buildThemeInfo((ThemePack2)item);
			String nameValue = (String)info.get("name");
			String fileValue = (String)info.get("file");
			String versionValue = (String)info.get("version");
			String sizeValue = (String)info.get("size");

			// The thumbnail is decoded at the image view's layout size; a failure is logged and a
			// stock close icon is shown instead, so the dialog still opens.
			Bitmap bitmap = null;
			try {
				ViewGroup.LayoutParams layoutParams = thumbnail.getLayoutParams();
				bitmap = ((ThemePack2)item).loadBitmap(Integer.valueOf(layoutParams.width), Integer.valueOf(layoutParams.height));
			} catch (Exception e) {
				Log.e("iSpend", e.getMessage(), e);
			}

			name.setText((nameValue != null) ? nameValue.trim() : "");
			if (bitmap != null)
				thumbnail.setImageBitmap(bitmap);
			else
				thumbnail.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
			file.setText((fileValue != null) ? fileValue.trim() : "");
			version.setText((versionValue != null) ? versionValue.trim() : "");
			size.setText((sizeValue != null) ? sizeValue.trim() : "");

			builder.setView(infoView);
			builder.setPositiveButton(R.string.option_delete, new ThemeDeleteListener(this));
			builder.setNegativeButton(R.string.option_cancel, new ThemeDeleteCancelListener(this));
			builder.show();
			break;
		default:
			break;
		}
	}

}
