/*
 * Shows the spend records behind one statistics entry: a list header with period, category,
 * subtotal, percent and count, followed by the records. onCreate reads the date range, an optional
 * filter bundle and the selected period item from the launching intent, wires the header, adapter
 * and buttons, then calls reload. reload starts a SpendDataLoaderThread on this activity, and the
 * handler created with the instance is available to it. The list reloads again when the
 * application delivers an event to this listener, or when a child started with request code 0
 * returns OK. Tapping a record opens an update/delete menu.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.core.Event;
import com.fennetia.android.core.Listener;
import com.fennetia.android.view.ColoredView;
import com.fennetia.android.view.PeriodInfo;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.SpendRecord;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;

public class StatisticsDetailActivity extends ManagedActivity
		implements
		AdapterView.OnItemClickListener,
		Listener,
		Titled {

	/**
	 * Shared amount format with grouping and at most two decimals; in an English locale
	 * 1234567.891 prints as 1,234,567.89.
	 */
	static final DecimalFormat amountFormat = new DecimalFormat(
			"##,###,###.##");

	DatabaseHelper dataHelper;

	private File dataDir;
	File categoryFile;
	File spendFile;

	/**
	 * Created with the instance, so it exists before onCreate's first reload starts the loader
	 * thread.
	 */
	Handler handler = new StatisticsDetailHandler(this);

	Date fromDate;
	Date toDate;
	/**
	 * Starts empty and only receives copies of the FILTER entries, so a missing extra means no
	 * filter rather than a null field.
	 */
	Bundle extras = new Bundle();

	PeriodInfo item;

	private Button backButton;

	ListView listView;

	EditText fromEdit;
	EditText toEdit;

	ImageView imageView;

	ColoredView colorView;
	TextView categoryText;

	TableLayout subtotalTable;

	TextView percentText;
	TextView countText;

	TextView separatorText;
	LinearLayout retryLayout;
	private Button retryButton;
	ProgressDialog progressDialog;
	/**
	 * Each call starts a fresh SpendDataLoaderThread, so the loading runs off the UI thread.
	 */
	final void reload() {
		(new SpendDataLoaderThread(this)).start();
	}
	@Override
	public final void onEvent(Event event) {
		// The event is not inspected; any event refreshes the list.
		reload();
	}
	@Override
	public final String getThemePack() {
		return "statistics.detail";
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 with RESULT_OK does anything: this activity's own result becomes OK,
		// and the list reloads.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				setResult(RESULT_OK);
				reload();
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics_detail);
		dataHelper = new DatabaseHelper(this);
		dataDir = DatabaseHelper.getDataDirectory(this);
		categoryFile = new File(dataDir, "category");
		spendFile = new File(dataDir, "spend");
		Intent intent = getIntent();
		fromDate = (Date) intent.getSerializableExtra("FROM");
		toDate = (Date) intent.getSerializableExtra("TO");
		// FILTER is optional; its entries are merged into extras instead of replacing the field.
		Bundle bundle = getIntent().getBundleExtra("FILTER");
		if (bundle != null) {
			extras.putAll(bundle);
		}
		item = (PeriodInfo) getIntent().getSerializableExtra("ITEM");
		backButton = (Button) findViewById(R.id.option_back);
		listView = (ListView) findViewById(R.id.statistics_detail_list);
		// Inflated against the list for layout params but not attached, because addHeaderView
		// attaches it.
		View view = LayoutInflater.from(this).inflate(
				R.layout.statistics_detail_header, listView, false);
		// Added as a non-selectable header before setAdapter is called. Older ListView versions
		// require headers before the adapter is set.
		listView.addHeaderView(view, null, false);
		fromEdit = (EditText) view.findViewById(R.id.statistics_detail_header_from);
		toEdit = (EditText) view.findViewById(R.id.statistics_detail_header_to);
		imageView = (ImageView) view.findViewById(R.id.statistics_detail_header_image);
		colorView = (ColoredView) view.findViewById(R.id.statistics_detail_header_color);
		categoryText = (TextView) view.findViewById(R.id.statistics_detail_header_category);
		subtotalTable = (TableLayout) view.findViewById(R.id.statistics_detail_header_subtotal);
		percentText = (TextView) view.findViewById(R.id.statistics_detail_header_percent);
		countText = (TextView) view.findViewById(R.id.statistics_detail_header_count);
		separatorText = (TextView) view.findViewById(R.id.statistics_detail_header_separator);
		retryLayout = (LinearLayout) findViewById(R.id.statistics_detail_retry);
		retryButton = (Button) findViewById(R.id.option_retry);
		// The separator style is optional. When it is blank, the default divider stays, but its
		// height is still forced to one pixel.
		String styles = ThemePack.getThemeValue("statistics.detail", "base_separator_background");
		if (styles != null && styles.trim().length() > 0) {
			Drawable base = listView.getDivider();
			Drawable decorated = ThemePack.createDrawable(base, styles);
			listView.setDivider(decorated);
		}
		listView.setDividerHeight(1);
		backButton.setOnClickListener(new FinishClickListener4(this));
		listView.setOnItemClickListener(this);
		retryButton.setOnClickListener(new RefreshClickListener4(this));
		StatisticsDetailAdapter adapter = new StatisticsDetailAdapter(this, dataHelper);
		// The observer is registered before the adapter goes into the list, so no data change is
		// missed.
		adapter.registerDataSetObserver(new AdapterDataObserver3(this));
		listView.setAdapter(adapter);
		reload();
		Application application = getApplication();
		// The same instanceof check guards removeListener in onDestroy, which keeps registration
		// and removal paired.
		if (application instanceof ManagedApplication) {
			((ManagedApplication) application).addListener(this, 2);
		}
		if (!DatabaseHelper.isAdFree(this)) {
			adView = (AdView) findViewById(R.id.ad_view);
			adView.setVisibility(View.VISIBLE);
			adView.loadAd(new AdRequest());
		}
	}
	private AdView adView;
	@Override
	protected void onDestroy() {
		// adView is non-null only when ads were loaded in onCreate.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
		Application application = getApplication();
		if (application instanceof ManagedApplication) {
			((ManagedApplication) application).removeListener(this);
		}
		// The helper is closed after super.onDestroy and then nulled, so a second pass does not
		// close it again.
		if (dataHelper != null) {
			dataHelper.close();
			dataHelper = null;
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// position counts the header rows. With one header, the first record has position 1 and
		// index 0.
		int headers = (parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0);
		int index = position - headers;
		Object item = parent.getItemAtPosition(position);
		// The header was added with null data, so a tap on it fails this check and opens no menu.
		if (item instanceof SpendRecord) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			CharSequence[] items = {getText(R.string.option_spend_update),
					getText(R.string.option_spend_delete)};
			builder.setItems(items, new SpendItemMenuListener(this, item, index));
			builder.setNegativeButton(R.string.option_negative, new EmptyClickListener(this));
			builder.show();
		}
	}
}
