/*
 * Saves the settings screen's five spinner choices into the private "Settings" preferences and
 * closes the screen, setting RESULT_OK only when the language code changed. A selection of an
 * unexpected type is replaced by a default value rather than rejected. A toast reports success, or
 * on failure the error message while the screen stays open.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennetia.ispend.R;

final class SettingsSaveListener implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsSaveListener(SettingsActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View v) {
		CharSequence label = null;
		try {
			SharedPreferences.Editor editor = 
				this.activity.getSharedPreferences("Settings", Context.MODE_PRIVATE).edit();
			{
				// Defaults when a selection has the wrong type: period 2, first day of year
				// "01-01", first day of month 1, first day of week 1.
				Object view = this.activity.defaultPeriodSpinner.getSelectedItem();
				editor.putInt("Settings.DefaultPeriodOfQuery", (view instanceof Integer) ? 
					((Integer)view).intValue() : 2);
			}
			{
				Object view = this.activity.firstDayOfYearSpinner.getSelectedItem();
				editor.putString("Settings.FirstDayOfYear", (view instanceof String) ? 
					(String)view : "01-01");
			}
			{
				Object view = this.activity.firstDayOfMonthSpinner.getSelectedItem();
				editor.putInt("Settings.FirstDayOfMonth", (view instanceof Integer) ? 
					((Integer)view).intValue() : 1);
			}
			{
				Object view = this.activity.firstDayOfWeekSpinner.getSelectedItem();
				editor.putInt("Settings.FirstDayOfWeek", (view instanceof Integer) ? 
					((Integer)view).intValue() : 1);
			}
			String val = null;
			{
				// Without a LanguageOption the stored language key is removed rather than written,
				// and val stays null for the change test below.
				Object view = this.activity.languageSpinner.getSelectedItem();
				if (view instanceof LanguageOption) {
					val = ((LanguageOption)view).getValue();
					editor.putString("Settings.Language", val);
				} else
					editor.remove("Settings.Language");
			}
			// commit writes synchronously, so the values are stored before the screen closes and
			// the caller reads them.
			editor.commit();
			label = this.activity.getText(R.string.message_settings_update_completed);
			// report a language change to the caller
			if (((this.activity.language != null) || (val != null)) && 
					((this.activity.language == null) || (!this.activity.language.trim().equalsIgnoreCase(
						(val != null) ? val.trim() : "")))) {
				// A null new code compares as "" after trimming, and a null old code differs from
				// any non-null new code; e.g. "en" to "zh_TW" sets the result, " EN" to "en" does
				// not, and null to null does not.
				this.activity.setResult(Activity.RESULT_OK);
			} 
			this.activity.finish();
		} catch(Exception error) {
			// Failure skips finish and the result, so the screen stays open with the error shown.
			Log.e("iSpend", error.getMessage(), error);
			label = this.activity.getText(R.string.message_operation_failed) + 
				"\n" + error.getMessage();
		}
		if (label != null)
			Toast.makeText(this.activity, label, Toast.LENGTH_LONG).show();
	}
}
