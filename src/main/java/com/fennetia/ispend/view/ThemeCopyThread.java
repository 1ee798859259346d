/*
 * Background thread that applies the chosen theme pack. It copies the pack file to the activity's
 * temporary file, moves that file to theme.zip in the data directory and loads it. Any failure is
 * logged and the bundled theme/breeze.zip is loaded instead. Deleting the temporary file is
 * attempted in every case, and the activity then finishes with RESULT_OK whatever the outcome.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.util.Log;

import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.ThemePack2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

final class ThemeCopyThread extends Thread {

	final ThemeOptionsClickListener clickListener;

	ThemeCopyThread(ThemeOptionsClickListener clickListener) {
		super();
		this.clickListener = clickListener;
	}

	@Override
	public final void run() {
		// Copy the file to the local storage and load it as the current theme
		try {
			if (clickListener.activity.tempFile.getParentFile() != null && clickListener.activity.tempFile.getParentFile().exists() == false)
				clickListener.activity.tempFile.getParentFile().mkdirs();

			FileOutputStream fos = new FileOutputStream(clickListener.activity.tempFile);
			try {
				FileInputStream fis = new FileInputStream(((ThemePack2)clickListener.item).getFile());
				try {
					byte[] buffer = new byte[4096];
					int read;
					// read returns -1 only at the end of the stream, so a read of 0 bytes simply
					// loops again.
					while ((read = fis.read(buffer)) >= 0)
						fos.write(buffer, 0, read);
					fos.flush();
				} finally {
					fis.close();
				}
			} finally {
				fos.close();
			}

			File zipFile = new File(clickListener.activity.dataDir, "theme.zip");
			// The previous theme.zip is deleted first so the rename target is free.
			zipFile.delete();
			if (zipFile.getParentFile() != null && zipFile.getParentFile().exists() == false)
				zipFile.getParentFile().mkdirs();

			clickListener.activity.tempFile.renameTo(zipFile);
			ThemePack.loadThemeFromFile(zipFile);
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);

			// Fallback to default theme
			try {
				ThemePack.loadThemeFromAssets(clickListener.activity.getAssets(), "theme/breeze.zip");
			} catch (Exception f) {
				Log.e("iSpend", f.getMessage(), f);
			}
		} finally {
			clickListener.activity.tempFile.delete();
		}

		// Exit
		clickListener.activity.setResult(Activity.RESULT_OK);
		clickListener.activity.finish();
	}

}
