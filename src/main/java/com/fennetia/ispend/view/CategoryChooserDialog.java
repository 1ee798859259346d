package com.fennetia.ispend.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

/**
 * Dialog which allows to select a category from a list of categories.
 * Built on top of {@link CategoryChooserAdapter}.
 */
public final class CategoryChooserDialog extends AlertDialog {

	//****************************************************************************************************
	// IMPLEMENTATION
	//****************************************************************************************************
	// The list view
	private ListView listView;

	// The list adapter
	private CategoryChooserAdapter adapter;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Simple Constructor. Does not show category chooser dialog, just prepares list adapter.
	 * Use {@link #showChooser(CharSequence, AdapterView.OnItemClickListener)} method to show it.
	 * @param activity The parent activity
	 * @param dbHelper The database helper
	 * @param where The where clause
	 * @param whereArgs The where arguments
	 * @param orderBy The sort order
	 * @see #showChooser(CharSequence, AdapterView.OnItemClickListener)
	 */
	public CategoryChooserDialog(final Activity activity,
							     final DatabaseHelper dbHelper,
							     final String where,
							     final String[] whereArgs,
							     final String orderBy) {
		super(activity);
		// No query runs here. Until buildQuery and setQuery have been called, the adapter has no
		// cursor, getCount returns 0, and the chooser opens empty.
		this.adapter = new CategoryChooserAdapter(activity, dbHelper, where, whereArgs, orderBy);
	}

	//****************************************************************************************************
	// PUBLIC INTERFACE
	//****************************************************************************************************
	/**
	 * Build the query.
	 * @param query Query to fill with result data. If null, null is returned. If input query
	 *              is not null, it's old cursor will be closed automatically.
	 * @return The query
	 * @see CategoryChooserAdapter#runQuery(CategoryQuery, String, String[], String, String, String)
	 */
	public final CategoryQuery buildQuery(final CategoryQuery query) {
		// Returns null for a null query. Otherwise the query's previous cursor is closed and
		// replaced.
		return this.adapter.buildQuery(query);
	}

	/**
	 * Get record at specified list position.
	 * @param position List position
	 * @return The category record at specified position
	 * @see android.widget.BaseAdapter#getItem(int)
	 */
	public final Object getItem(final int position) {
		return this.adapter.getItem(position);
	}

	/**
	 * Show dialog to select category. The dialog will be closed automatically when
	 * user selects the category from list.
	 * @param title The dialog title
	 * @param listener A listener with onItemClick() method called when user selects item from
	 *                 the list
	 * @see AdapterView.OnItemClickListener
	 */
	public final void showChooser(final CharSequence title, final AdapterView.OnItemClickListener listener) {
		this.setTitle(title);

		// Prepare layout
		if (this.listView == null) {
			// The button and list view are created only on the first call. Later calls change just
			// the title and the item listener.
			this.setButton(BUTTON_NEGATIVE, this.getContext().getText(R.string.option_negative), new ChooserCancelListener(this));

            // The list view
			this.listView = new ChooserListView(this, this.getContext());

		    // No choice mode, so a picked row is never left checked. ChooserListView closes the
		    // dialog on the click itself.
		    this.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		    // Solid white background with a transparent cache color hint, so the list is not drawn
		    // in the default hint color while scrolling.
		    this.listView.setBackgroundColor(0xFFFFFFFF);
		    this.listView.setCacheColorHint(0x00000000);
			this.listView.setAdapter(this.adapter);
			this.setView(this.listView);
		}

		// Refresh listener
		this.listView.setOnItemClickListener(listener);

		// Show dialog with list chooser
		super.show();
	}

	/**
	 * Plug updated query.
	 * @param query The query
	 * @see com.fennetia.ispend.view.CategoryChooserAdapter#setQuery(com.fennetia.ispend.view.CategoryQuery)
	 */
	public final void setQuery(final CategoryQuery query) {
		this.adapter.setQuery(query);
	}

	//****************************************************************************************************
	// AlertDialog OVERRIDES
	//****************************************************************************************************
	/**
	 * Do not use for CategoryChooser.
	 * @see #showChooser(CharSequence, android.widget.AdapterView.OnItemClickListener)
	 * @see android.app.AlertDialog#show()
	 */
	@Override
	public final void show() {
		// Always throws, so the dialog cannot open without a title and item listener. showChooser
		// goes around this by calling super.show().
		throw new RuntimeException("For CategoryChooser, use show(CharSequence, OnItemClickListener) instead of show()");
	}

}
