/*
 * Shows the spending of a chosen period as a pie chart and a list. The header holds a period
 * picker, the pie and a totals table. onCreate sets up the views, reads the period settings from
 * the "Settings" preferences and attaches a StatisticsAdapter that also gets the pie; reload then
 * starts a StatisticsLoader. Later reloads come from period changes, application events and OK
 * results. showTotals reads the "SUM" lists stored on the pie slices, merges them by currency and
 * writes one row per currency, plus a converted grand total when a currency other than the base
 * one appears. loadCategory caches category rows by id behind the static findCategory, and
 * clicking a list row opens a detail screen with the current period and filter.
 */
package com.fennetia.ispend.view;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.core.Event;
import com.fennetia.android.core.Listener;
import com.fennetia.android.view.OnPeriodChangedListener;
import com.fennetia.android.view.PeriodInfo;
import com.fennetia.android.view.PeriodView;
import com.fennetia.android.view.PieView;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.ThemedView;
import com.fennetia.android.view.Titled;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.backup.Money;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;

public class StatisticsActivity extends ManagedActivity implements AdapterView.OnItemClickListener, Listener, OnPeriodChangedListener, Titled {
  /**
   * Shared by every amount showTotals writes; it groups thousands and rounds to two decimals, so
   * 1000000.456 prints as "1,000,000.46".
   */
  static final DecimalFormat amountFormat = new DecimalFormat("##,###,###.##");
  
  DatabaseHelper dbHelper;

  PeriodView periodView;

  private Button backButton;

  Button filterButton;

  ListView listView;

  TableLayout totalTable;

  /**
   * Source of the per-slice "SUM" lists that showTotals merges.
   */
  PieView pieView;

  TextView separatorText;

  LinearLayout retryLayout;

  private Button retryButton;
  
  private AdView adView;

  /**
   * Maps a category id to the BackupRecord built from its row. Only loadCategory adds entries and
   * none are removed, so they last as long as the activity.
   */
  private Hashtable categoryCache;

  /**
   * Filter bundle from the last OK result with request code 0; onItemClick passes it to the detail
   * screen as "FILTER".
   */
  Bundle extras;

  ColorMatrixColorFilter grayFilter;

  ProgressDialog progressDialog;
  
  Handler handler;

  public StatisticsActivity() {
    this.categoryCache = new Hashtable();
    this.handler = new StatisticsHandler(this);
    this.extras = new Bundle();
  }

  /**
   * Static entry point so code holding only the activity can look up a category through the
   * private cache.
   */
  static BackupRecord findCategory(StatisticsActivity activity, String id) {
    return activity.loadCategory(id);
  }

  /**
   * Loads a category by id, caching the result
   */
  private BackupRecord loadCategory(String id) {
    BackupRecord category = (BackupRecord) this.categoryCache.get(id);
    // Ids with no matching row are not cached, so each lookup of a missing id queries again and
    // returns null.
    if (category == null) {
      SQLiteDatabase db = this.dbHelper.getDatabase();
      Cursor cursor = db.query(
          "category", new String[] { "_id", "parent", "name", "tag", "note", "modify_ts" },
          "_id=?", new String[] { id }, null, null, null);
      try {
        if (cursor.moveToNext()) {
          // Columns map onto BackupRecord by position: _id to title, parent to file path, name to
          // mime type, tag to version, note to description, and modify_ts to size.
          category = new BackupRecord();
          category.setTitle(cursor.getString(0));
          category.setFilePath(cursor.getString(1));
          category.setMimeType(cursor.getString(2));
          category.setVersion(cursor.getString(3));
          category.setDescription(cursor.getString(4));
          category.setSize(cursor.getLong(5));
          this.categoryCache.put(id, category);
        }
      } finally {
        // The finally block closes the cursor even when reading a column throws.
        cursor.close();
      }
    }
    return category;
  }

  final void reload() {
    new StatisticsLoader(this).start();
  }

  /**
   * Shows the sums per currency and, when a currency other than the base one
   * is present, the total in the base currency
   */
  static void showTotals(StatisticsActivity activity) {
    // Old rows are removed first, so each call rebuilds the table from the current slices.
    activity.totalTable.removeAllViews();

    // merge the sums of all pie items by currency
    ArrayList totals = new ArrayList();
    for (int index = 0; index < activity.pieView.getSliceCount(); index++) {
      PeriodInfo item = activity.pieView.getSlice(index);
      ArrayList sums;
      // A slice whose "SUM" extra is missing or is not an ArrayList adds nothing.
      if (item.getExtra((Serializable) "SUM") instanceof ArrayList) {
        sums = (ArrayList) item.getExtra((Serializable) "SUM");
      } else {
        sums = null;
      }
      if (sums != null) {
        for (Money sum : (ArrayList<Money>) sums) {
          boolean found = false;
          Iterator iterator = totals.iterator();
          while (iterator.hasNext()) {
            Money total = (Money) iterator.next();
            // Two sums merge only when both currencies are null, or when the sum's currency has the
            // same code as the total's.
            if ((sum.getCurrency() != null || total.getCurrency() != null)
                && (sum.getCurrency() == null || !sum.getCurrency().hasSameCode(total.getCurrency()))) {
              continue;
            }
            // The amounts are added as exact decimals.
            total.setAmount(total.getAmount().add(sum.getAmount()));
            found = true;
            break;
          }
          // A sum with no matching total starts a new one with the same currency and amount. For
          // example, sums of 10 USD, 5 EUR and 3 USD give totals of 13 USD and 5 EUR.
          if (!found) {
            Money total = new Money();
            total.setCurrency(sum.getCurrency());
            total.setAmount(sum.getAmount());
            totals.add(total);
          }
        }
      }
    }

    // sort by amount in base currency, largest first
    for (int i = 0; i < totals.size() - 1; i++) {
      Money first = (Money) totals.get(i);
      for (int j = i + 1; j < totals.size(); j++) {
        Money other = (Money) totals.get(j);
        if (first.getConverted().compareTo(other.getConverted()) < 0) {
          totals.set(i, other);
          totals.set(j, first);
          first = other;
        }
      }
    }

    // baseTotal stays null when there are no totals. It is read only when mixed is true, which
    // needs at least one total.
    BigDecimal baseTotal = null;
    boolean mixed = false;
    for (Money total : (ArrayList<Money>) totals) {
      View row = LayoutInflater.from(activity).inflate(R.layout.statistics_header_total, null, false);
      TextView symbolText = (TextView) row.findViewById(R.id.statistics_header_total_symbol);
      TextView amountText = (TextView) row.findViewById(R.id.statistics_header_total_amount);
      // A total with no currency passes a null code to getCurrencySymbol.
      symbolText.setText(ExchangeRate.getCurrencySymbol(total.getCurrency() != null ? total.getCurrency().getCode() : null));
      // stripTrailingZeros turns 12.50 into 12.5 before formatting, so no padded zeros are shown.
      amountText.setText(amountFormat.format(total.getAmount().stripTrailingZeros()));
      activity.totalTable.addView(row);
      // One total with no currency or a non-base currency is enough to show the converted grand
      // total.
      if (total.getCurrency() == null || !total.getCurrency().getBase().booleanValue()) {
        mixed = true;
      }
      // Every total adds its converted amount, including totals already in the base currency.
      baseTotal = baseTotal != null ? baseTotal.add(total.getConverted()) : total.getConverted();
    }

    if (mixed) {
      // No grand total row is added when no base currency can be loaded.
      ExchangeRate base = ExchangeRate.loadBaseCurrency(activity.dbHelper.getDatabase());
      if (base != null) {
        ThemedView separator = new ThemedView(activity);
        separator.setText("header_separator");
        // A full-width separator one pixel high sets the grand total apart from the per-currency
        // rows.
        separator.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
        activity.totalTable.addView(separator);
        // This row is inflated from the spend list's total layout and read through that layout's
        // ids.
        View row = LayoutInflater.from(activity).inflate(R.layout.spend_list_header_total, null, false);
        TextView symbolText = (TextView) row.findViewById(R.id.spend_list_header_total_symbol);
        TextView amountText = (TextView) row.findViewById(R.id.spend_list_header_total_amount);
        symbolText.setText(ExchangeRate.getCurrencySymbol(base.getCode()));
        amountText.setText(amountFormat.format(baseTotal.stripTrailingZeros()));
        activity.totalTable.addView(row);
      }
    }
  }

  public final void onPeriodChanged() {
    this.reload();
  }

  public final void onEvent(Event event) {
    this.reload();
  }

  public final String getThemePack() {
    return "statistics";
  }

  /**
   * Only RESULT_OK acts. Code 0 replaces the filter extras and then falls into case 1 to reload,
   * while code 1, which onItemClick uses for the detail screen, only reloads.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case 0:
          // Cleared first so the extras equal the returned bundle instead of a merge with the old
          // filter.
          this.extras.clear();
          this.extras.putAll(data.getExtras());
          // fall through to reload
        case 1:
          this.reload();
          break;
      }
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.statistics);

    this.dbHelper = new DatabaseHelper(this);

    // get buttons and list
    this.backButton = (Button) this.findViewById(R.id.option_back);
    this.filterButton = (Button) this.findViewById(R.id.option_filter);
    this.listView = (ListView) this.findViewById(R.id.statistics_list);

    // add total row
    LayoutInflater inflater = LayoutInflater.from(this);
    View header = inflater.inflate(R.layout.statistics_header, this.listView, false);
    // The header is unselectable but still takes list position 0. It is added before setAdapter,
    // which older ListView versions require.
    this.listView.addHeaderView(header, null, false);
    this.periodView = (PeriodView) header.findViewById(R.id.statistics_header_period);

    // gray out filter button
    Drawable[] drawables = this.filterButton.getCompoundDrawables();
    if (drawables != null) {
      for (Drawable drawable : drawables) {
        if (drawable != null) {
          // Only the first non-null compound drawable creates the saturation-0 filter; the rest
          // reuse it.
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
    String background = ThemePack.getThemeValue("statistics", "base_separator_background");
    if (background != null && background.trim().length() > 0) {
      Drawable prev = this.listView.getDivider();
      Drawable divider = ThemePack.createDrawable(prev, background);
      this.listView.setDivider(divider);
    }
    // setDivider takes the drawable's intrinsic height, so the height is pinned to 1 pixel
    // afterwards, whether or not a theme divider was set.
    this.listView.setDividerHeight(1);

    SharedPreferences preferences = this.getSharedPreferences("Settings", MODE_PRIVATE);
    int period = preferences.getInt("Settings.DefaultPeriodOfQuery", 2);
    int month = 0, day = 1;
    try {
      // The "MM-dd" pattern gives a zero-based MONTH, so "01-01" yields month 0 and day 1. A parse
      // failure keeps those same defaults.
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

    this.totalTable = (TableLayout) header.findViewById(R.id.statistics_header_total);
    this.pieView = (PieView) header.findViewById(R.id.statistics_header_pie);
    this.separatorText = (TextView) header.findViewById(R.id.statistics_header_separator);
    this.retryLayout = (LinearLayout) this.findViewById(R.id.statistics_retry);
    this.retryButton = (Button) this.findViewById(R.id.option_retry);

    // add listeners
    this.backButton.setOnClickListener(new StatisticsCloseClickListener(this));
    this.filterButton.setOnClickListener(new FilterClickListener(this));
    this.listView.setOnItemClickListener(this);
    this.periodView.setChangeListener(this);
    this.retryButton.setOnClickListener(new StatisticsRefreshClickListener(this));

    // attache adapter
    StatisticsAdapter adapter = new StatisticsAdapter(this);
    adapter.registerDataSetObserver(new StatisticsDataObserver(this));
    this.listView.setAdapter(adapter);
    // The adapter gets the pie view before reload starts the first load.
    adapter.setPieView(this.pieView);

    // The period setters above run before the listener is attached, so the first load of any
    // period type starts here.
    this.reload();

    Application application = this.getApplication();
    if (application instanceof ManagedApplication) {
      ManagedApplication managedApplication = (ManagedApplication) application;
      // Registered here and removed in onDestroy; each event delivered to onEvent reloads the
      // statistics.
      managedApplication.addListener(this, 2);
    }
    
    // adView stays null when the app is ad-free, which is why onDestroy checks it.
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
    
    Application application = this.getApplication();
    if (application instanceof ManagedApplication) {
      ManagedApplication managedApplication = (ManagedApplication) application;
      managedApplication.removeListener(this);
    }

    if (this.dbHelper != null) {
      this.dbHelper.close();
      // Set to null after closing so the closed helper cannot be reached again through this field.
      this.dbHelper = null;
    }
  }

  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // getItemAtPosition takes the raw list position, header included, and resolves the adapter row
    // itself.
    PeriodInfo record = (PeriodInfo) parent.getItemAtPosition(position);

    Intent intent = new Intent(this, StatisticsDetailActivity.class);
    // Period type 0 sends no FROM and TO dates; every other type passes the picker's start and end
    // dates.
    if (this.periodView.getPeriodType() != 0) {
      intent.putExtra("FROM", this.periodView.getStartDate());
      intent.putExtra("TO", this.periodView.getEndDate());
    }
    intent.putExtra("FILTER", this.extras);
    intent.putExtra("ITEM", record);
    // Request code 1 brings an OK result back to onActivityResult, which reloads.
    this.startActivityForResult(intent, 1);
  }
}
