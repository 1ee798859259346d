/*
 * Runs the settings screen. It binds spinners for the default query period, the first day of the
 * year, month and week, and the language, then fills them from the private "Settings" preferences.
 * Save, back and cancel are handed to listener objects that each receive this activity. When no
 * language is stored, the language spinner falls back to the device locale. Whatever language
 * option ends up selected is recorded in `language`. Ads are shown and later destroyed unless the
 * app is ad-free.
 */
package com.fennetia.ispend.view;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.view.CancelableSpinner;
import com.fennetia.android.view.CustomSpinner;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.util.Locale;

public class SettingsActivity extends ManagedActivity implements Titled
{
  @Override
  public final String getThemePack()
  {
    return "settings";
  }

  private Button backButton, saveButton, cancelButton;
  CancelableSpinner defaultPeriodSpinner, languageSpinner;
  CustomSpinner firstDayOfYearSpinner, firstDayOfMonthSpinner, firstDayOfWeekSpinner;
  private AdView adView;
  /**
   * Holds the language value selected once the preferences are restored in onCreate. It stays null
   * if the selected spinner item is not a LanguageOption.
   */
  String language = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings);
    backButton = (Button) findViewById(R.id.option_back);
    defaultPeriodSpinner = (CancelableSpinner) findViewById(R.id.settings_default_period_of_query);
    firstDayOfYearSpinner = (CustomSpinner) findViewById(R.id.settings_first_day_of_year);
    firstDayOfMonthSpinner = (CustomSpinner) findViewById(R.id.settings_first_day_of_month);
    firstDayOfWeekSpinner = (CustomSpinner) findViewById(R.id.settings_first_day_of_week);
    languageSpinner = (CancelableSpinner) findViewById(R.id.settings_language);
    saveButton = (Button) findViewById(R.id.option_save);
    cancelButton = (Button) findViewById(R.id.option_cancel);
    // Register event-handlers.
    backButton.setOnClickListener(new SettingsFinishListener(this));
    saveButton.setOnClickListener(new SettingsSaveListener(this));
    cancelButton.setOnClickListener(new SettingsFinishListener2(this));
    // Initialize default-period of query spinner.
    defaultPeriodSpinner.setAdapter(new PeriodSpinnerAdapter(this));
    // Prepare firstDayOfYearSpinner.
    firstDayOfYearSpinner.setPicker(new MonthWheelPicker(this));
    // Prepare firstDayOfMonthSpinner.
    firstDayOfMonthSpinner.setPicker(new DayWheelPicker(this));
    // Prepare firstDayOfWeekSpinner.
    firstDayOfWeekSpinner.setPicker(new WeekWheelPicker(this));
    // Initialize language spinner.
    languageSpinner.setAdapter(new LanguageSpinnerAdapter(this));
    // Restore shared preferences.
    SharedPreferences prefs = getSharedPreferences("Settings", MODE_PRIVATE);
    // Prepare default-period of query spinner.
    int defaultPeriod = prefs.getInt("Settings.DefaultPeriodOfQuery", 2);
    // Selects the first item that is an Integer equal to the stored period, which defaults to 2.
    // If nothing matches, the spinner keeps its initial selection.
    for (int count = 0; count < defaultPeriodSpinner.getCount(); count++)
    {
      Object item = defaultPeriodSpinner.getItemAtPosition(count);
      if (item instanceof Integer && ((Integer) item).intValue() == defaultPeriod)
      {
        defaultPeriodSpinner.setSelection(count);
        break;
      }
    }
    // Prepare first day of year.
    firstDayOfYearSpinner.setValue(prefs.getString("Settings.FirstDayOfYear", "01-01"));
    // Prepare first day of month.
    firstDayOfMonthSpinner.setValue(
        Integer.valueOf(prefs.getInt("Settings.FirstDayOfMonth", 1)));
    // Prepare first day of week.
    firstDayOfWeekSpinner.setValue(
        Integer.valueOf(prefs.getInt("Settings.FirstDayOfWeek", 1)));
    // Prepare language; fall back to the device locale if none is stored.
    String lang = prefs.getString("Settings.Language", null);
    // A missing or blank stored language falls back to the device locale. Each null check along
    // the way leaves lang as it was, so any null resource, configuration or locale means no
    // language selection is made below.
    if (lang == null || lang.trim().length() <= 0)
    {
      Resources resources = getResources();
      if (resources != null)
      {
        Configuration config = resources.getConfiguration();
        if (config != null)
        {
          Locale locale = config.locale;
          if (locale != null)
          {
            // Builds a code such as "en_US" from the trimmed language and country. When the
            // country is blank the code is just the language, for example "en".
            lang = (locale.getLanguage() != null ? locale.getLanguage().trim() : "") +
                (locale.getCountry() != null && locale.getCountry().trim().length() > 0 ?
                    ("_" + locale.getCountry().trim()) : "");
          }
        }
      }
    }
    // The code is compared, trimmed and case-insensitively, with each LanguageOption value. If no
    // option matches, the spinner keeps its initial selection.
    if (lang != null && lang.trim().length() > 0)
    {
      for (int count = 0; count < languageSpinner.getCount(); count++)
      {
        Object item = languageSpinner.getItemAtPosition(count);
        if (item instanceof LanguageOption &&
            lang.trim().equalsIgnoreCase(((LanguageOption) item).getValue()))
        {
          languageSpinner.setSelection(count);
          break;
        }
      }
    }
    // Reads the selection after restoring, so language reflects the option in effect when the
    // screen opened, even when nothing matched.
    Object option = languageSpinner.getSelectedItem();
    if (option instanceof LanguageOption)
      language = ((LanguageOption) option).getValue();
    // Enable ads if not ad-free.
    if (!DatabaseHelper.isAdFree(this))
    {
      // Show advertisements.
      adView = (AdView) findViewById(R.id.ad_view);
      // The ad view is only made visible and loaded when the app is not ad-free. Otherwise adView
      // stays null.
      adView.setVisibility(View.VISIBLE);
      adView.loadAd(new AdRequest());
    }
  }

  /**
   * adView is null when ads were never loaded, so the check skips destroy in the ad-free case.
   */
  @Override
  protected void onDestroy()
  {
    // Release advertisement if activated.
    if (adView != null)
      adView.destroy();
    super.onDestroy();
  }
}
