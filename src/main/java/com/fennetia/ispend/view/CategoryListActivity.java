/*
 * Screen that shows the category tree in an expandable list fed by a wrapped expandable adapter.
 * onPeriodChanged reloads that list on a worker thread. Tap listeners on groups and children open
 * the menus, and the insert, retry and back buttons have their own listeners. A data-set observer
 * is registered on the wrapper before it is attached. Edit results with RESULT_OK trigger a
 * reload, and every result is also passed to the picker dialog when one is set.
 */
package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ExpandableListView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;

/**
 * The category tree: top-level categories as groups, their subcategories as children, busiest
 * first. A group tap opens the category menu, a child tap the subcategory menu.
 */
public class CategoryListActivity extends ManagedActivity implements Titled {

	File categoryDir;
	DatabaseHelper dbHelper;
	ProgressDialog progressDialog;
	TextInputDialog pickerDialog;
	CategoryChooserDialog listAdapter;

	private AdView adView;

	/**
	 * Created along with the activity, before onCreate runs.
	 */
	Handler handler = new CategoryListHandler(this);

	ExpandableListView listView;
	View emptyView;
	View retryPanel;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.category_list);

		this.dbHelper = new DatabaseHelper(this);

		this.categoryDir = new File(DatabaseHelper.getDataDirectory(this), "category");

		this.listView = (ExpandableListView) this.findViewById(R.id.category_list_list);
		this.emptyView = this.findViewById(R.id.category_list_no_item);
		this.retryPanel = this.findViewById(R.id.category_list_retry);

		this.findViewById(R.id.option_back).setOnClickListener(new CategoryListFinishListener(this));
		this.findViewById(R.id.option_category_insert).setOnClickListener(new CategoryInsertClickListener(this));
		this.findViewById(R.id.option_retry).setOnClickListener(new CategoryListReloadListener(this));
		this.listView.setOnGroupClickListener(new CategoryGroupClickListener(this));
		this.listView.setOnChildClickListener(new CategoryChildClickListener(this));

		// The sort puts the heaviest categories first and breaks ties by name. This local shadows
		// the listAdapter field, which this method leaves unset.
		final CategoryListAdapterWrapper listAdapter = new CategoryListAdapterWrapper(this, new CategoryExpandableAdapter(this, this.dbHelper, "weight DESC, name ASC"));
		// The observer is registered before setAdapter and the first load, so it sees every change
		// from the start.
		listAdapter.registerDataSetObserver(new CategoryListDataObserver(this));
		this.listView.setAdapter(listAdapter);

		// The first load starts only after the adapter and its observer are in place.
		this.onPeriodChanged();

		if (!DatabaseHelper.isAdFree(this)) {
			this.adView = (AdView) this.findViewById(R.id.ad_view);
			this.adView.setVisibility(View.VISIBLE);
			this.adView.loadAd(new AdRequest());
		}
	}

	/**
	 * Reloads the tree on a worker thread.
	 */
	final void onPeriodChanged() {
		// Each call starts its own thread, so repeated calls run separate loads.
		new CategoryListLoaderThread(this).start();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 0 insert, 1 edit
		if (resultCode == RESULT_OK && (requestCode == 0 || requestCode == 1)) {
			this.onPeriodChanged();
		}
		// The picker dialog receives every result, whether or not a reload was started above.
		if (this.pickerDialog != null) {
			this.pickerDialog.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final String getThemePack() {
		return "category.list";
	}

	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		super.onDestroy();
		// Closed after super.onDestroy and then nulled, so a repeated call skips the close.
		if (this.dbHelper != null) {
			this.dbHelper.close();
			this.dbHelper = null;
		}
	}
}
