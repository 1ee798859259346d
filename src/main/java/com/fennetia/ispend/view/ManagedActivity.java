package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Locale;

/**
 * Base of the app's screens. Each screen draws its own title row and sets its own content view;
 * onCreate applies the language chosen in the settings before that.
 */
public class ManagedActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Settings.Language holds "en", "zh_TW" or "zh_CN"; without it the device locale stays.
		String language = this.getSharedPreferences("Settings", MODE_PRIVATE)
				.getString("Settings.Language", null);
		if (language != null && language.trim().length() > 0) {
			String[] parts = language.trim().split("_");
			Configuration config = new Configuration(this.getResources().getConfiguration());
			config.locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
			this.getResources().updateConfiguration(config, this.getResources().getDisplayMetrics());
		}
	}

	/**
	 * The theme section the screen's widgets are styled from. Screens that implement
	 * {@link com.fennetia.android.view.Titled} name their own; the others have none.
	 */
	public String getThemePack() {
		return null;
	}
}
