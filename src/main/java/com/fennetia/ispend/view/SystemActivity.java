/*
 * Builds the settings menu screen from a flat table of button entries and lays them out in rows
 * whose column count follows the screen width. A click starts the activity class stored in the
 * button's tag. Settings and theme are started for a result with codes 0 and 1; when either
 * returns OK, this screen reports OK and finishes. Ads are loaded unless the app is ad free, and
 * they are destroyed in onDestroy.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.view.ThemedButton;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

public class SystemActivity extends ManagedActivity implements
        View.OnClickListener, Titled
{

    // Four entries per button: activity class, label, icon, theme image name
    private static final Object[] buttonEntries = {
            CategoryListActivity.class, R.string.system_categories,
            R.drawable.system_categories, "system_categories.png",
            CurrencyListActivity.class, R.string.system_currencies,
            R.drawable.system_currencies, "system_currencies.png",
            ScheduleListActivity.class, R.string.system_schedule,
            R.drawable.system_schedule, "system_schedule.png",
            PasswordActivity.class, R.string.system_password,
            R.drawable.system_password, "system_password.png",
            SettingsActivity.class, R.string.system_settings,
            R.drawable.system_settings, "system_settings.png",
            BackupRestoreActivity.class, R.string.system_backup_restore,
            R.drawable.system_backup_restore, "system_backup_restore.png",
            IconActivity.class, R.string.system_icon, R.drawable.system_icon,
            "system_icon.png", ThemeActivity.class, R.string.system_theme,
            R.drawable.system_theme, "system_theme.png",
            };

    private Button backButton;

    private LinearLayout buttonTable;

    @Override
    public final String getThemePack()
    {
        return "system";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Codes 0 and 1 are the only ones onClick uses, for settings and theme. The other screens
        // are started without a result and never reach this method.
        if (resultCode == RESULT_OK
                && (requestCode == 1 || requestCode == 0))
        {
            try
            {
                setResult(RESULT_OK);
                finish();
            }
            catch (Exception e)
            {
                Log.e("iSpend", e.getMessage(), e);
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        // Tags are the class entries set in onCreate; any other tag is ignored. Identity
        // comparison works because each class has one Class object.
        if (view.getTag() instanceof Class)
        {
            if (view.getTag() == SettingsActivity.class)
            {
                startActivityForResult(new Intent(this, SettingsActivity.class),
                        0);
            }
            else if (view.getTag() == ThemeActivity.class)
            {
                startActivityForResult(new Intent(this, ThemeActivity.class),
                        1);
            }
            else
            {
                startActivity(new Intent(this, (Class) view.getTag()));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system);
        backButton = (Button) findViewById(R.id.option_back);
        buttonTable = (LinearLayout) findViewById(R.id.system_table);
        backButton.setOnClickListener(new SystemActivityFinishListener(this));
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The icon size, button width and spacing are given in dp and converted to pixels for this
        // display's density.
        int iconSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 48, metrics);
        int width = metrics.widthPixels;
        int buttonWidth = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 140, metrics);
        int spacing = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
        // Each column takes one button width plus spacing, after one leading spacing. At density 1
        // on a 320 px screen: (320-10)/(140+10) = 2 columns.
        int columns = (width - spacing) / (buttonWidth + spacing);
        // A screen narrower than one button gives 0. Clamping to 1 puts one button per row and
        // selects the single-column layout below.
        columns = Math.max(columns, 1);
        int size = buttonEntries.length;
        int index = 0;
        LinearLayout tableRow = null;
        // Steps through the table four entries at a time, so the table length must be a multiple
        // of four; 32 entries make 8 buttons.
        while (index < size)
        {
            if (tableRow == null)
            {
                tableRow = new LinearLayout(this);
                tableRow.setOrientation(LinearLayout.HORIZONTAL);
                tableRow.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            ThemedButton button = new ThemedButton(this);
            button.setText("base_control");
            // Weight 1 lets the buttons in a row share its width, so a short last row stretches
            // its buttons.
            button.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth,
                    LinearLayout.LayoutParams.FILL_PARENT, 1));
            button.setTag(buttonEntries[index]);
            button.setText((Integer) buttonEntries[index + 1]);
            // With a single column, the icon goes left with 24sp text. With several columns, it
            // goes on top with 16sp text.
            if (columns <= 1)
            {
                button.setCompoundDrawablesWithIntrinsicBounds(
                        (Integer) buttonEntries[index + 2], 0, 0, 0);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                // The resource icon is set first, and the theme image name is then passed to the
                // button.
                button.setLeftDrawable((String) buttonEntries[index + 3]);
                button.setLeftWidth(iconSize);
                button.setLeftHeight(iconSize);
            }
            else
            {
                button.setCompoundDrawablesWithIntrinsicBounds(0,
                        (Integer) buttonEntries[index + 2], 0, 0);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                button.setTopDrawable((String) buttonEntries[index + 3]);
                button.setTopWidth(iconSize);
                button.setTopHeight(iconSize);
            }
            button.setOnClickListener(this);
            tableRow.addView(button);
            // Once the row is full, it is added and cleared, and the next pass creates a new row.
            if (tableRow.getChildCount() >= columns)
            {
                buttonTable.addView(tableRow);
                tableRow = null;
            }
            index += 4;
        }
        // Adds the last row if it is only partly filled; 8 buttons in 3 columns give rows of 3, 3
        // and 2.
        if (tableRow != null)
        {
            buttonTable.addView(tableRow);
        }
        if (!DatabaseHelper.isAdFree(this))
        {
            adView = (AdView) findViewById(R.id.ad_view);
            adView.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest());
        }
    }

    private AdView adView;

    @Override
    protected void onDestroy()
    {
        // adView is assigned only when ads are shown.
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

}
