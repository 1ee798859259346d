/*
 * Lists the spend records of a chosen period. The header holds a period picker and a totals table,
 * and there are back, insert, filter and retry buttons. onCreate sets up the views, reads the
 * period settings from the "Settings" preferences, attaches a SpendListAdapter and then calls
 * reload. Later reloads come from period changes, application events and OK results of started
 * activities, and each reload starts a new SpendLoadThread on this activity. The handler, progress
 * dialog, views and extras are package-visible so the loader, handler and listener classes built
 * with this activity can reach them. Clicking a record opens a dialog with update, duplicate and
 * delete choices.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.core.Event;
import com.fennetia.android.core.Listener;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.OnPeriodChangedListener;
import com.fennetia.android.view.PeriodView;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.SpendRecord;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SpendListActivity extends ManagedActivity implements AdapterView.OnItemClickListener, Listener, OnPeriodChangedListener, Titled {
  /**
   * Groups thousands and keeps at most two fraction digits, so 1234.5 prints as "1,234.5" and
   * 1234.567 as "1,234.57".
   */
  static final DecimalFormat amountFormat = new DecimalFormat("##,###,###.##");

  Handler handler;

  DatabaseHelper dbHelper;

  PeriodView periodView;

  private Button backButton;

  private Button insertButton;

  Button filterButton;

  ListView listView;

  TableLayout totalTable;

  LinearLayout noItemLayout;

  LinearLayout retryLayout;

  private Button retryButton;

  private File dataDir;

  File spendFile;

  /**
   * Filled only from OK results with request code 2; starts empty from the constructor.
   */
  Bundle extras;

  /**
   * A grayscale filter that onCreate creates lazily and shares across every non-null compound
   * drawable of the filter button.
   */
  ColorMatrixColorFilter grayFilter;

  ProgressDialog progressDialog;
  
  private AdView adView;

  public SpendListActivity() {
    this.handler = new SpendListHandler(this);
    this.extras = new Bundle();
  }

  /**
   * Starts a new SpendLoadThread and returns at once without waiting for it.
   */
  final void reload() {
    new SpendLoadThread(this).start();
  }

  public final void onPeriodChanged() {
    this.reload();
  }

  public final void onEvent(Event event) {
    this.reload();
  }

  public final String getThemePack() {
    return "spend.list";
  }

  /**
   * Only RESULT_OK results act. Codes 0 and 1 just reload, code 2 also replaces the extras, and
   * any other code is ignored.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 0:
        case 1:
          this.reload();
          break;
        case 2:
          // Clearing first makes extras an exact copy of the returned bundle rather than a merge
          // with the previous one.
          this.extras.clear();
          this.extras.putAll(data.getExtras());
          this.reload();
          break;
      }
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.spend_list);

    this.dbHelper = new DatabaseHelper(this);
    this.dataDir = DatabaseHelper.getDataDirectory(this);
    this.spendFile = new File(this.dataDir, "spend");

    // get buttons and list
    this.backButton = (Button) findViewById(R.id.option_back);
    this.insertButton = (Button) findViewById(R.id.option_spend_insert);
    this.filterButton = (Button) findViewById(R.id.option_filter);
    this.listView = (ListView) findViewById(R.id.spend_list_list);

    // add total row
    LayoutInflater inflater = LayoutInflater.from(this);
    View header = inflater.inflate(R.layout.spend_list_header, this.listView, false);
    // Passing false makes the header unselectable, but it still takes list position 0, which
    // onItemClick subtracts. The header is added before setAdapter further down, which older
    // ListView versions require.
    this.listView.addHeaderView(header, null, false);

    this.periodView = (PeriodView) header.findViewById(R.id.spend_list_header_period);

    // gray out filter button
    Drawable[] drawables = this.filterButton.getCompoundDrawables();
    if (drawables != null) {
      for (Drawable drawable : drawables) {
        if (drawable != null) {
          // getCompoundDrawables gives the left, top, right and bottom slots, and any of them may
          // be null. The saturation-0 filter is built for the first non-null one and reused for
          // the rest.
          if (this.grayFilter == null) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            this.grayFilter = new ColorMatrixColorFilter(matrix);
          }
          drawable.setColorFilter(this.grayFilter);
        }
      }
    }

    // set divider color
    String background = ThemePack.getThemeValue("spend.list", "base_separator_background");
    if (background != null && background.trim().length() > 0) {
      Drawable prev = this.listView.getDivider();
      Drawable divider = ThemePack.createDrawable(prev, background);
      this.listView.setDivider(divider);
    }
    // setDivider takes the new drawable's intrinsic height, so the height is pinned to 1 pixel
    // afterwards. This also applies when no theme value replaced the divider.
    this.listView.setDividerHeight(1);

    SharedPreferences preferences = this.getSharedPreferences("Settings", MODE_PRIVATE);
    int period = preferences.getInt("Settings.DefaultPeriodOfQuery", 2);
    int month = 0, day = 1;
    try {
      // The "MM-dd" pattern yields a zero-based MONTH, so the default "01-01" gives month 0 and
      // day 1. A value that fails to parse leaves those same defaults in place.
      Calendar date = MiscUtils.startOfDay(new SimpleDateFormat("MM-dd").parse(preferences.getString("Settings.FirstDayOfYear", "01-01")));
      month = date.get(Calendar.MONTH);
      day = date.get(Calendar.DAY_OF_MONTH);
    } catch (Exception e) {
      // ignore
    }
    int startOfMonth = preferences.getInt("Settings.FirstDayOfMonth", 1);
    int startOfWeek = preferences.getInt("Settings.FirstDayOfWeek", 1);
    this.periodView.setPeriodType(period);
    this.periodView.setMonthAndDay(month, day);
    this.periodView.setDayOfMonth(startOfMonth);
    this.periodView.setFirstDayOfWeek(startOfWeek);

    this.totalTable = (TableLayout) header.findViewById(R.id.spend_list_header_total);
    this.noItemLayout = (LinearLayout) this.findViewById(R.id.spend_list_no_item);
    this.retryLayout = (LinearLayout) this.findViewById(R.id.spend_list_retry);
    this.retryButton = (Button) this.findViewById(R.id.option_retry);

    // add listeners
    this.backButton.setOnClickListener(new FinishClickListener3(this));
    this.insertButton.setOnClickListener(new AddSpendClickListener(this));
    this.filterButton.setOnClickListener(new QueryFilterClickListener(this));
    this.listView.setOnItemClickListener(this);
    this.retryButton.setOnClickListener(new ReloadClickListener2(this));
    this.periodView.setChangeListener(this);

    // attache adapter
    SpendListAdapter adapter = new SpendListAdapter(this, this.dbHelper, (byte) 0);
    adapter.registerDataSetObserver(new SpendListDataObserver(this));
    this.listView.setAdapter(adapter);

    // The period setters above run before the listener is attached, so the first load of any
    // period type starts here.
    this.reload();

    Application application = this.getApplication();
    if (application instanceof ManagedApplication) {
      ManagedApplication managedApplication = (ManagedApplication) application;
      // Registered here and removed in onDestroy; each event delivered to onEvent reloads the
      // list.
      managedApplication.addListener(this, 2);
    }
    
    // adView stays null when the app is ad-free, which is why onDestroy checks it before
    // destroying it.
    if (!DatabaseHelper.isAdFree(this)) {
      this.adView = (AdView) findViewById(R.id.ad_view);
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
    
    Application application = this.getApplication();
    if (application instanceof ManagedApplication) {
      ManagedApplication managedApplication = (ManagedApplication) application;
      managedApplication.removeListener(this);
    }

    if (this.dbHelper != null) {
      // Set to null after closing so the closed helper cannot be reached again through this field.
      this.dbHelper.close();
      this.dbHelper = null;
    }
  }

  /**
   * Shows the update, duplicate and delete options for the clicked spend
   */
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // TODO why is the header view included in total items?  
    int index = position;
    if (parent instanceof ListView) {
      ListView listView = (ListView) parent;
      // Headers count in position, so with the one header a click at position 3 gives index 2, the
      // row's index in the adapter. getItemAtPosition below still takes the raw position because
      // ListView accounts for headers there itself.
      index -= listView.getHeaderViewsCount();
    }
    
    Object item = parent.getItemAtPosition(position);
    // A clicked item that is not a SpendRecord opens no dialog.
    if (item instanceof SpendRecord) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The three choices are passed in update, duplicate, delete order, so
      // SpendItemDialogListener receives 0, 1 or 2 for them, together with the record and its
      // adapter index.
      builder.setItems(new CharSequence[] { this.getText(R.string.option_spend_update), this.getText(R.string.option_spend_duplicate), this.getText(R.string.option_spend_delete) }, new SpendItemDialogListener(this, item, index));
      builder.setNegativeButton(R.string.option_negative, new DismissListener(this));
      builder.show();
    }
  }
}
