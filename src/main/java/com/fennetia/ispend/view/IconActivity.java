package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;

/**
 * The icon library: the PNG files of the data directory's "icon" folder with thumbnail, file name
 * and size. A tapped icon can be renamed or deleted, and more can be downloaded.
 */
public class IconActivity extends ManagedActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener, Titled
{
    File iconFile;

    ListView iconList;

    View noItemView;

    View retryView;

    ProgressDialog progressDialog;

    Handler handler = new IconActivityHandler(this);

    TextInputDialog helper;

    /**
     * Reloads the list; each call starts a new loader thread.
     */
    final void onPeriodChanged()
    {
        new LoadIconsThread(this).start();
    }

    @Override
    public final String getThemePack()
    {
        return "icon";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Request 0 is the download screen, which ends with RESULT_OK when it wrote a file.
        if (resultCode == RESULT_OK && requestCode == 0)
        {
            onPeriodChanged();
        }
        // Every result is forwarded, for the rename prompt's voice input.
        if (helper != null)
        {
            helper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view)
    {
        // The "get more" button is the only view that uses this listener.
        startActivityForResult(new Intent(this, IconDownloadActivity.class), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.icon);
        iconFile = new File(DatabaseHelper.getDataDirectory(this), "icon");
        iconList = (ListView) findViewById(R.id.icon_list);
        noItemView = findViewById(R.id.icon_no_item);
        retryView = findViewById(R.id.icon_retry);
        String styles = ThemePack.getThemeValue("icon", "base_separator_background");
        if (styles != null && styles.trim().length() > 0)
        {
            Drawable divider = ThemePack.createDrawable(iconList.getDivider(), styles);
            iconList.setDivider(divider);
        }
        iconList.setDividerHeight(1);
        iconList.setOnItemClickListener(this);
        ((Button) findViewById(R.id.option_back)).setOnClickListener(new CloseActivityClickListener(this));
        ((Button) findViewById(R.id.option_retry)).setOnClickListener(new ActivityActionClickListener(this));
        ((Button) findViewById(R.id.option_icon_get_more)).setOnClickListener(this);
        ((TextView) findViewById(R.id.note_icon)).setText(
                String.format(getString(R.string.note_icon), iconFile.getAbsolutePath()));
        FileIconAdapter adapter = new FileIconAdapter(this, (byte) 0);
        adapter.registerDataSetObserver(new AdapterDataObserver2(this));
        iconList.setAdapter(adapter);
        onPeriodChanged();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        Object file = parent.getItemAtPosition(position);
        if (file instanceof File)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(new CharSequence[] {
                    getText(R.string.option_rename),
                    getText(R.string.option_delete) },
                    new FileOptionsDialogListener(this, file, position));
            builder.setNegativeButton(R.string.option_negative, new IgnoreClickListener(this));
            builder.show();
        }
    }
}
