/*
 * Fetches the catalogue of the URL picked in the spinner and downloads the checked icons. Each
 * selection in the spinner starts an IconSearchThread. The last spinner row opens a prompt for a
 * typed URL instead. The download button collects the checked IconEntry rows, in list order, into
 * a map and hands it to an IconDownloadThread along with the base URL of the adapter. Both threads
 * receive the activity, so they can reach its views, its handler, its folders and the HttpClient
 * it shares, which onDestroy shuts down.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.android.view.CancelableSpinner;
import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.android.view.SpinnerClickInterceptor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Lists the icons of the chosen catalogue URL and downloads the checked ones into the icon folder.
 */
public class IconDownloadActivity extends ManagedActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, Titled,
        SpinnerClickInterceptor
{
    // The same Content-Disposition file name pattern as the theme download's
    static final Pattern FILENAME_PATTERN = ThemeDownloadActivity.FILENAME_PATTERN;

    /**
     * Same path as the icon folder that IconActivity lists, so downloads land where that screen
     * looks.
     */
    File iconDir;

    /**
     * Sits in the data directory beside the icon folder, not inside it.
     */
    File iconTempFile;

    CancelableSpinner urlSpinner;

    ListView iconList;

    View noItemView;

    View retryView;

    View downloadButton;

    ProgressDialog progressDialog;

    PercentProgressDialog helper;

    Handler handler = new IconDownloadHandler(this);

    /**
     * One client serves every search and download thread this screen starts, until onDestroy.
     */
    HttpClient httpClient = new DefaultHttpClient();

    /**
     * Loads the catalogue of the selected URL; each call starts a new search thread.
     */
    final void refreshList()
    {
        new IconSearchThread(this).start();
    }

    /**
     * With four rows, only a tap on row 3 opens the URL prompt; rows 0 to 2 return false and are
     * left to the spinner.
     */
    @Override
    public final boolean handleClick(CancelableSpinner widget,
            DialogInterface dialog, int which)
    {
        // The last spinner entry asks for a custom URL.
        if (which != widget.getCount() - 1)
        {
            return false;
        }
        dialog.dismiss();
        EditText editText = new EditText(this);
        editText.setSingleLine();
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        // Caps the typed URL at 150 characters as it is entered.
        editText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(150)});
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.url);
        builder.setView(editText);
        // The listener keeps the EditText and reads the URL from it when OK is tapped.
        builder.setPositiveButton(R.string.option_ok, new AddItemClickListener(this, editText));
        builder.setNegativeButton(R.string.option_cancel, new CancelClickListener3(this));
        builder.show();
        return true;
    }

    @Override
    public final String getThemePack()
    {
        return "icon.download";
    }

    @Override
    public void onClick(View view)
    {
        // The download button is the only view that uses this listener.
        ListAdapter adapter = iconList.getAdapter() instanceof WrapperListAdapter
                ? ((WrapperListAdapter) iconList.getAdapter()).getWrappedAdapter()
                : iconList.getAdapter();
        // ListView may hand back a wrapper, for instance when headers or footers are added, so the
        // adapter is unwrapped before the type check; with any other adapter the tap does nothing.
        if (adapter instanceof IconDownloadAdapter)
        {
            // Checked entries in list order, each starting as 3 (not reached).
            LinkedHashMap results = new LinkedHashMap();
            for (int index = 0; index < iconList.getCount(); index++)
            {
                // getCount includes any header or footer rows, and the IconEntry check keeps them
                // out of the map.
                if (iconList.isItemChecked(index) && iconList.getItemAtPosition(index) instanceof IconEntry)
                {
                    results.put(iconList.getItemAtPosition(index), 3);
                }
            }
            // With 2 of 10 rows checked, the map holds 2 entries and a thread starts; with none
            // checked, only the toast shows.
            if (!results.isEmpty())
            {
                // The base URL comes from the adapter, that is, from the catalogue now on screen,
                // not from the spinner.
                new IconDownloadThread(this, results, ((IconDownloadAdapter) adapter).getBaseUrl()).start();
            }
            else
            {
                Toast.makeText(this, R.string.message_icon_download_please_select, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon_download);
        File dataDir = DatabaseHelper.getDataDirectory(this);
        iconDir = new File(dataDir, "icon");
        iconTempFile = new File(dataDir, "icon.tmp");
        urlSpinner = (CancelableSpinner) findViewById(R.id.icon_download_url);
        iconList = (ListView) findViewById(R.id.icon_download_list);
        noItemView = findViewById(R.id.icon_download_no_item);
        retryView = findViewById(R.id.icon_download_retry);
        downloadButton = findViewById(R.id.option_download);
        String styles = ThemePack.getThemeValue("icon.download", "base_separator_background");
        if (styles != null && styles.trim().length() > 0)
        {
            Drawable divider = ThemePack.createDrawable(iconList.getDivider(), styles);
            iconList.setDivider(divider);
        }
        // The one-pixel divider height is set whether or not the theme supplied a divider.
        iconList.setDividerHeight(1);
        ((Button) findViewById(R.id.option_back)).setOnClickListener(new FinishClickListener(this));
        ((Button) findViewById(R.id.option_retry)).setOnClickListener(new RetryClickListener(this));
        downloadButton.setOnClickListener(this);
        urlSpinner.setClickInterceptor(this);
        urlSpinner.setOnItemSelectedListener(this);
        IconUrlAdapter urlAdapter = new IconUrlAdapter(this, (byte) 0);
        // The URLs are loaded into a new empty list and then given back to the same adapter.
        urlAdapter.setUrls(urlAdapter.loadUrls(new ArrayList()));
        // Setting a non-empty adapter makes the spinner select its first row, and onItemSelected
        // starts the first search; onCreate never calls refreshList itself.
        urlSpinner.setAdapter(urlAdapter);
        IconDownloadAdapter adapter = new IconDownloadAdapter(this);
        // The observer is registered before the list gets the adapter, so it sees every change.
        adapter.registerDataSetObserver(new IconResultObserver(this));
        iconList.setAdapter(adapter);
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id)
    {
        // Every selection, the first one included, loads that URL's catalogue.
        refreshList();
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
        // Loses the selection still reloads, using whatever the spinner then holds.
        refreshList();
    }

    @Override
    protected void onDestroy()
    {
        // Shutting down the connection manager releases the client's connections; the client can't
        // be used after this.
        httpClient.getConnectionManager().shutdown();
        super.onDestroy();
    }
}
