/*
 * Turns the selected subcategory into a top-level category after the user confirms. It clears the
 * parent column and stamps modify_ts in one transaction, keyed by the record's title as _id. On
 * success it shows a toast and asks the activity to reload its list; any exception is logged and
 * reported as a long toast instead.
 */
package com.fennetia.ispend.view;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

/**
 * Listener used when user confirms subcategory transformation to category.
 */
final class SubcategoryBecomeCategoryListener implements DialogInterface.OnClickListener {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent listener
	final SubcategoryMenuListener parent;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent listener
	 */
	SubcategoryBecomeCategoryListener(final SubcategoryMenuListener parent) {
		super();
		this.parent = parent;
	}

	//****************************************************************************************************
	// CALLBACK
	//****************************************************************************************************
	/**
	 * Event handler "onClick".
	 * @param dialog The native dialog
	 * @param which Item position
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		try {
			// Transform
			final SQLiteDatabase writable = this.parent.activity.dbHelper.getDatabase();
			writable.beginTransaction();
		    try {
		    	// Retrieve data
		    	final long time = System.currentTimeMillis();

		    	// Update subcategory
		    	final ContentValues cv = new ContentValues();
						// The cast selects ContentValues.put(String, String), because a bare null
						// would be ambiguous among the overloads and would not compile. A NULL
						// parent is what the top-level filter in CategoryChooserAdapter matches.
						cv.put("parent", (String) null);
		    	cv.put("modify_ts", time);
					// The record's title holds the category _id. Spend rows pointing at this id
					// are left as they are. In the chooser's weight, they stop counting for the
					// old parent through the nested EXISTS and count for this category directly.
					writable.update("category", cv, "_id=?", new String[] {((BackupRecord) this.parent.item).getTitle()});

		      writable.setTransactionSuccessful();

		    } finally {
		      writable.endTransaction();
		    }

		    Toast.makeText(this.parent.activity, R.string.message_subcategory_become_category_completed, Toast.LENGTH_LONG).show();

				// Refresh list
				this.parent.activity.onPeriodChanged();

		} catch (final Exception ex) {
			Log.e("iSpend", ex.getMessage(), ex);
			Toast.makeText(this.parent.activity,
						   this.parent.activity.getText(R.string.message_operation_failed) +
						   			"\n" +
						   			ex.getMessage(),
						   Toast.LENGTH_LONG)
						   .show();
		}
	}

}
