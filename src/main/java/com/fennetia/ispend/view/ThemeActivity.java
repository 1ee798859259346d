/*
 * Lets the user browse installed themes in a gallery loaded from the theme folder under the app
 * data directory. The screen shows the selected theme's name, file, version and size, and a tap on
 * a readable theme file opens an apply/rename/delete menu. The more button starts
 * ThemeDownloadActivity with request code 0; when it returns OK, the gallery reloads from disk and
 * passes the current selection to its own onItemSelected. Every activity result is also forwarded
 * to themeInstaller while that field is non-null.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemeGallery;
import com.fennetia.android.view.ThemePack2;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;
import java.util.Hashtable;

public class ThemeActivity extends ManagedActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, Titled
{
    File dataDir;
    File themeDir;
    File tempFile;

    private Button backButton;
    ThemeGallery gallery;

    private Button moreButton;

    private LinearLayout infoLayout;

    private TextView nameText;
    private TextView fileText;

    private TextView versionText;

    private TextView sizeText;

    private TextView noteText;

    /**
     * While non-null, it receives every activity result from onActivityResult.
     */
    TextInputDialog themeInstaller;
    /**
     * Builds a map holding only the keys that have values: name and version when non-blank
     * (trimmed), and file and size when a file is set. Hashtable rejects null values, so these
     * checks are required. A null theme gives an empty map.
     */
    static Hashtable buildThemeInfo(ThemePack2 themeItem)
    {
        Hashtable info = new Hashtable();
        if (themeItem != null)
        {
            if (themeItem.getTitle() != null
                    && themeItem.getTitle().trim().length() > 0)
            {
                info.put("name", themeItem.getTitle().trim());
            }
            if (themeItem.getVersion() != null
                    && themeItem.getVersion().trim().length() > 0)
            {
                info.put("version", themeItem.getVersion()
                        .trim());
            }
            if (themeItem.getFile() != null)
            {
                info.put("file", themeItem.getFile()
                        .getName());
                // The size is the file length in bytes, formatted by MiscUtils.formatSize.
                info.put("size",
                        MiscUtils.formatSize(themeItem.getFile().length()));
            }
        }
        return info;
    }

    @Override
    public final String getThemePack()
    {
        return "theme";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the download screen's OK result reloads the gallery. Errors from reloading are
        // logged, and forwarding below still runs.
        if (resultCode == RESULT_OK && requestCode == 0)
        {
            try
            {
                gallery.loadImages(themeDir);
                gallery.onItemSelected(gallery, gallery.getSelectedView(),
                        gallery.getSelectedItemPosition(),
                        gallery.getSelectedItemId());
            }
            catch (Exception e)
            {
                Log.e("iSpend", e.getMessage(), e);
            }
        }
        // Forwarded for every request and result code, including code 0 handled above.
        if (themeInstaller != null)
        {
            themeInstaller.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view)
    {
        // Only moreButton registers this listener here, so any click means "get more themes".
        startActivityForResult(new Intent(this, ThemeDownloadActivity.class),
                0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme);
        dataDir = DatabaseHelper.getDataDirectory(this);
        themeDir = new File(dataDir, "theme");
        tempFile = new File(dataDir, "theme.tmp");
        backButton = (Button) findViewById(R.id.option_back);
        gallery = (ThemeGallery) findViewById(R.id.theme_gallery);
        moreButton = (Button) findViewById(R.id.option_theme_get_more);
        infoLayout = (LinearLayout) findViewById(R.id.theme_info);
        nameText = (TextView) findViewById(R.id.theme_name);
        fileText = (TextView) findViewById(R.id.theme_file);
        versionText = (TextView) findViewById(R.id.theme_version);
        sizeText = (TextView) findViewById(R.id.theme_size);
        noteText = (TextView) findViewById(R.id.note_theme);
        backButton.setOnClickListener(new ThemeActivityFinishListener(this));
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
        moreButton.setOnClickListener(this);
        gallery.loadImages(themeDir);
        // Starts in the middle without animation: 5 themes select index 2, and 0 themes select
        // index 0.
        gallery.setSelection(gallery.getCount() / 2, false);
        // The note shows the absolute theme folder path inserted into the note_theme format.
        noteText.setText(String.format(getString(R.string.note_theme),
                themeDir.getAbsolutePath()));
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
        if (adView != null)
        {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Object item = gallery.getItemAtPosition(position);
        // The menu opens only for themes whose file exists and is readable; other taps do nothing.
        if (item instanceof ThemePack2
                && ((ThemePack2) item).getFile() != null
                && ((ThemePack2) item).getFile().exists()
                && ((ThemePack2) item).getFile().canRead())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(new CharSequence[] {
                    getText(R.string.option_apply),
                    getText(R.string.option_rename),
                    getText(R.string.option_delete) },
                    new ThemeOptionsClickListener(this, item));
            builder.setNegativeButton(R.string.option_negative,
                    new ThemeNoOpClickListener(this));
            builder.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position,
            long id)
    {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ThemePack2)
        {
            // Missing keys become empty strings, so the fields from the previous selection are
            // cleared.
            Hashtable info = buildThemeInfo((ThemePack2) item);
            String name = (String) info.get("name");
            String file = (String) info.get("file");
            String version = (String) info.get("version");
            String size = (String) info.get("size");
            nameText.setText(name != null ? name.trim() : "");
            fileText.setText(file != null ? file.trim() : "");
            versionText.setText(version != null ? version.trim() : "");
            sizeText.setText(size != null ? size.trim() : "");
            nameText.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // Items that are not themes hide both the name and the info panel.
            nameText.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
        // Only the name text is cleared; panel visibility stays as it was.
        nameText.setText("");
    }
}
