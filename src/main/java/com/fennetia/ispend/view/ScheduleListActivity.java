/*
 * Lists schedules and launches ScheduleActivity to add or change them. The list is reloaded on a
 * DataLoadThread at creation, after a successful return from request 0 or 1, and on every event
 * delivered through the application listener registered with code 4. Tapping a record row opens an
 * update, duplicate or delete menu handled by ItemMenuClickListener with the record and its
 * header-adjusted index. onDestroy removes the listener and closes the database helper that the
 * adapter was given.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.core.Event;
import com.fennetia.android.core.Listener;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ScheduleRecord;

import java.io.File;

/**
 * This class implements schedule list functionalities.
 */
public class ScheduleListActivity extends ManagedActivity implements View.OnClickListener, AdapterView.OnItemClickListener, Listener, Titled {

  private File cacheDir;
  /**
   * Same "schedule" folder in which ScheduleActivity stores <id>.png images.
   */
  File scheduleDir;
  DatabaseHelper dbHelper;
  ProgressDialog progressDialog;

  private AdView adView;

  Handler handler = new ScheduleListHandler(this);

  private Button backButton;
  private Button insertButton;
  ListView listView;
  LinearLayout noItemLayout;
  LinearLayout retryLayout;
  private Button retryButton;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.schedule_list);

    this.dbHelper = new DatabaseHelper(this);

    this.cacheDir = DatabaseHelper.getDataDirectory(this);
    this.scheduleDir = new File(this.cacheDir, "schedule");

    this.backButton = (Button) this.findViewById(R.id.option_back);
    this.insertButton = (Button) this.findViewById(R.id.option_schedule_insert);
    this.listView = (ListView) this.findViewById(R.id.schedule_list_list);
    this.noItemLayout = (LinearLayout) this.findViewById(R.id.schedule_list_no_item);
    this.retryLayout = (LinearLayout) this.findViewById(R.id.schedule_list_retry);
    this.retryButton = (Button) this.findViewById(R.id.option_retry);

    // The divider is replaced only when the theme gives a non-blank value, while its height is
    // always forced to 1.
    String value = ThemePack.getThemeValue("schedule.list", "base_separator_background");

    if (value != null && value.trim().length() > 0) {
      Drawable separator = ThemePack.createDrawable(this.listView.getDivider(), value);

      this.listView.setDivider(separator);
    }

    this.listView.setDividerHeight(1);

    this.backButton.setOnClickListener(new FinishClickListener2(this));
    this.insertButton.setOnClickListener(this);
    this.listView.setOnItemClickListener(this);
    this.retryButton.setOnClickListener(new ReloadClickListener(this));

    // Rows are sorted by "open" descending, then by date and item ascending.
    final ScheduleListAdapter listAdapter = new ScheduleListAdapter(this, this.dbHelper, "open DESC, date ASC, item ASC");
    listAdapter.registerDataSetObserver(new EmptyStateObserver(this));
    this.listView.setAdapter(listAdapter);

    // redraw list
    this.onPeriodChanged();

    // subscribe to service
    final Application application = this.getApplication();

    // Registers with code 4 so application events reach onEvent; onDestroy removes the
    // registration.
    if (application instanceof ManagedApplication) {
      ((ManagedApplication) application).addListener(this, 4);
    }

    // ad initialization
    if (!DatabaseHelper.isAdFree(this)) {
      this.adView = (AdView) this.findViewById(R.id.ad_view);

      this.adView.setVisibility(View.VISIBLE);

      this.adView.loadAd(new AdRequest());
    }
  }

  @Override
  protected void onDestroy() {
    if (this.adView != null) {
      this.adView.destroy();
    }

    super.onDestroy();

    final Application application = this.getApplication();

    // unsubscribe to service
    if (application instanceof ManagedApplication) {
      ((ManagedApplication) application).removeListener(this);
    }

    // close database connection
    if (this.dbHelper != null) {
      this.dbHelper.close();
      this.dbHelper = null;
    }
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Only OK results for requests 0 and 1 trigger a reload.
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 0:
        case 1:
          this.onPeriodChanged();
          break;
      }
    }
  }

  final void onPeriodChanged() {
    // Each call starts a fresh DataLoadThread instead of loading on the calling thread.
    new DataLoadThread(this).start();
  }

  @Override
  public final void onEvent(final Event event) {
    // The event's contents are ignored; any event triggers a reload.
    this.onPeriodChanged();
  }

  @Override
  public void onClick(final View v) {
    // Only the insert button uses this listener, so it always opens the editor in insert mode (1)
    // with request 0, whose OK result reloads the list.
    final Intent insert = new Intent();

    insert.setClass(this, ScheduleActivity.class);

    insert.putExtra("MODE", 1);

    this.startActivityForResult(insert, 0);
  }

  @Override
  public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
    // Subtracts header views so the index is an adapter position; with one header, tapped position
    // 3 gives index 2. The record is still read with the raw position.
    final int index = position - (parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0);

    Object record = parent.getItemAtPosition(position);

    // Taps on rows that are not ScheduleRecord items are ignored.
    if (record instanceof ScheduleRecord) {
      final AlertDialog.Builder builder = new AlertDialog.Builder(this);

      builder.setItems(
          new CharSequence[]{
              this.getText(R.string.option_schedule_update),
              this.getText(R.string.option_schedule_duplicate),
              this.getText(R.string.option_schedule_delete)
          },
          new ItemMenuClickListener(this, record, index));

      builder.setNegativeButton(R.string.option_negative, new NoOpClickListener(this));

      builder.show();
    }
  }

  @Override
  public final String getThemePack() {
    // Also the key used above to look up the divider theme value.
    return "schedule.list";
  }
}
