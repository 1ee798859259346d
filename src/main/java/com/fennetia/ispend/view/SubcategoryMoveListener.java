/*
 * Moves a subcategory under the top-level category the user picks in the CategoryChooserDialog
 * stored as the activity's listAdapter. The pick is read back by list position from that chooser's
 * adapter. The subcategory's parent is then set to the chosen row's _id, together with a new
 * modify_ts, in one transaction. The chooser list dismisses itself after the click; on success a
 * toast is shown and the activity's list is reloaded.
 */
package com.fennetia.ispend.view;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

/**
 * Listener used when user selects new parent for subcategory.
 */
final class SubcategoryMoveListener implements AdapterView.OnItemClickListener {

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
	SubcategoryMoveListener(final SubcategoryMenuListener parent) {
		super();
		this.parent = parent;
	}

	//****************************************************************************************************
	// CALLBACK
	//****************************************************************************************************
	/**
	 * Event handler "onItemClick".
	 */
	@Override
	public final void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		// The AdapterView argument shadows the field name, so this.parent is needed to reach the
		// menu listener.
		try {
			// Retrieve data
			final Object newParent = this.parent.activity.listAdapter.getItem(position);

			// Update subcategory
			if (newParent instanceof BackupRecord) {
				// Reached only when getItem found a row at this position; otherwise the click is
				// ignored with no toast.
				final SQLiteDatabase writable = this.parent.activity.dbHelper.getDatabase();
				writable.beginTransaction();
			    try {
			    	// Retrieve data
			    	final long time = System.currentTimeMillis();

			    	// Update subcategory
			    	final ContentValues cv = new ContentValues();
			    	// The chosen record's title is its _id, so the parent column now links to that
			    	// top-level row. The chooser already left out the current parent.
			    	cv.put("parent", ((BackupRecord) newParent).getTitle());
			    	cv.put("modify_ts", time);
						writable.update("category", cv, "_id=?", new String[] {((BackupRecord) this.parent.item).getTitle()});

				    	writable.setTransactionSuccessful();

			    } finally {
			      writable.endTransaction();
			    }

				Toast.makeText(this.parent.activity, R.string.message_subcategory_move_completed, Toast.LENGTH_LONG).show();

				// Refresh list
				this.parent.activity.onPeriodChanged();
			}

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
