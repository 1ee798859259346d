/*
 * Lets the user pick a theme source URL from a spinner, lists the themes found there, and
 * downloads the checked ones. Each spinner selection change runs startSearch, which starts a
 * ThemeSearchThread. The download button collects the checked ThemeEntry rows into an ordered map
 * and hands them, with the adapter's base URL, to a ThemeDownloadThread. Both threads receive this
 * activity, which holds the handler, the HTTP client, the theme directory and the temp file. The
 * last spinner entry opens a URL input dialog instead of selecting. onDestroy shuts down the
 * client's connection manager.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.view.CancelableSpinner;
import com.fennetia.android.view.PercentProgressDialog;
import com.fennetia.android.view.SpinnerClickInterceptor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class ThemeDownloadActivity extends ManagedActivity implements
        View.OnClickListener, AdapterView.OnItemSelectedListener, Titled,
        SpinnerClickInterceptor
{

    // Matches a filename=... parameter, optionally quoted
    static final Pattern FILENAME_PATTERN = Pattern
            .compile(
                    "(?:.*?;\\s*)?filename\\s*=\\s*(\"?)\\s*([^\"]+?)\\s*\\1\\s*;?\\s*$",
                    Pattern.CASE_INSENSITIVE);

    private File dataDir;
    File themeDir;
    File tempFile;

    private Button backButton;

    CancelableSpinner urlSpinner;

    ListView listView;

    LinearLayout noItemLayout;

    LinearLayout retryLayout;

    private Button retryButton;
    Button downloadButton;
    ProgressDialog progressDialog;
    PercentProgressDialog downloader;

    Handler handler = new ThemeDownloadHandler(this);

    /**
     * One client serves this activity's whole lifetime. After onDestroy shuts down its connection
     * manager, it cannot be used.
     */
    HttpClient httpClient = new DefaultHttpClient();

    /**
     * Each call starts a new ThemeSearchThread on this activity.
     */
    final void startSearch()
    {
        (new ThemeSearchThread(this)).start();
    }

    @Override
    public final boolean handleClick(CancelableSpinner widget,
            DialogInterface dialog, int which)
    {
        // The last spinner entry asks for a custom URL
        if (which == widget.getCount() - 1)
        {
            // The spinner's own dialog is dismissed first, so only the URL input remains on
            // screen.
            dialog.dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.url);
            EditText editText = new EditText(this);
            editText.setSingleLine();
            editText.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
            // Input is limited to 150 characters.
            InputFilter[] filters = {new InputFilter.LengthFilter(150)};
            editText.setFilters(filters);
            editText.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            builder.setView(editText);
            // The positive button receives the EditText, so it can read the typed URL.
            builder.setPositiveButton(R.string.option_ok,
                    new SearchInputClickListener(this, editText));
            builder.setNegativeButton(R.string.option_cancel,
                    new ThemeDownloadDialogListener(this));
            Dialog dlg = builder.show();
            Window window = dlg.getWindow();
            // Requests the soft keyboard as soon as the dialog appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public final String getThemePack()
    {
        return "theme.download";
    }

    @Override
    public void onClick(View view)
    {
        ListAdapter adapter;
        // The list may wrap its adapter, so it is unwrapped to reach the ThemeDownloadAdapter and
        // its base URL.
        if (listView.getAdapter() instanceof WrapperListAdapter)
        {
            adapter = ((WrapperListAdapter) listView.getAdapter()).getWrappedAdapter();
        }
        else
        {
            adapter = listView.getAdapter();
        }
        // With any other adapter, the click does nothing.
        if (adapter instanceof ThemeDownloadAdapter)
        {
            URL baseUrl = ((ThemeDownloadAdapter) adapter).getBaseUrl();
            LinkedHashMap itemInfo = new LinkedHashMap();
            // Walks all list positions and keeps only checked ThemeEntry rows. LinkedHashMap keeps
            // them in list order, and each entry is stored with the value 3.
            for (int index = 0; index < listView.getCount(); index++)
            {
                if (listView.isItemChecked(index))
                {
                    Object item = listView.getItemAtPosition(index);
                    if (item instanceof ThemeEntry)
                    {
                        itemInfo.put((ThemeEntry) item, 3);
                    }
                }
            }
            // With nothing checked, no thread starts; the user gets a toast instead.
            if (!itemInfo.isEmpty())
            {
                (new ThemeDownloadThread(this, itemInfo, baseUrl)).start();
            }
            else
            {
                Toast.makeText(this, R.string.message_theme_download_please_select, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_download);
        dataDir = DatabaseHelper.getDataDirectory(this);
        themeDir = new File(dataDir, "theme");
        tempFile = new File(dataDir, "theme.tmp");
        backButton = (Button) findViewById(R.id.option_back);
        urlSpinner = (CancelableSpinner) findViewById(R.id.theme_download_url);
        listView = (ListView) findViewById(R.id.theme_download_list);
        downloadButton = (Button) findViewById(R.id.option_download);
        noItemLayout = (LinearLayout) findViewById(R.id.theme_download_no_item);
        retryLayout = (LinearLayout) findViewById(R.id.theme_download_retry);
        retryButton = (Button) findViewById(R.id.option_retry);
        String styles = ThemePack.getThemeValue("theme.download",
                "base_separator_background");
        if (styles != null && styles.trim().length() > 0)
        {
            Drawable base = listView.getDivider();
            Drawable decorated = ThemePack.createDrawable(base, styles);
            listView.setDivider(decorated);
        }
        listView.setDividerHeight(1);
        backButton.setOnClickListener(new DownloadFinishClickListener(this));
        urlSpinner.setClickInterceptor(this);
        urlSpinner.setOnItemSelectedListener(this);
        retryButton.setOnClickListener(new DownloadRetryClickListener(this));
        downloadButton.setOnClickListener(this);
        ThemeUrlListAdapter urlListAdapter = new ThemeUrlListAdapter(this);
        // Loads the saved URLs into a fresh list and gives the result back to the adapter.
        List itemList = urlListAdapter.loadUrls(new ArrayList());
        urlListAdapter.setUrls(itemList);
        urlSpinner.setAdapter(urlListAdapter);
        ThemeDownloadAdapter downloadAdapter = new ThemeDownloadAdapter(this);
        // The observer is registered before the adapter goes into the list, so no data change is
        // missed.
        downloadAdapter.registerDataSetObserver(new DownloadAdapterObserver(this));
        listView.setAdapter(downloadAdapter);
        // The URL spinner starts disabled; the handler enables it when the first search ends.
        urlSpinner.setEnabled(false);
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
        // Shut down before super.onDestroy. Threads still holding this client can no longer open
        // connections.
        httpClient.getConnectionManager().shutdown();
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView parent, View view,
            int position, long id)
    {
        // Every selection change starts a new search for the chosen URL.
        startSearch();
    }

    @Override
    public void onNothingSelected(AdapterView parent)
    {
        // Losing the selection also starts a search rather than leaving the list as it was.
        startSearch();
    }

}
