/*
 * Renames the selected subcategory to the text entered in the activity's shared prompt dialog.
 * Only the positive button writes: it sets the trimmed name and a new modify_ts on the row whose
 * _id is the record's title, inside one transaction. It then shows a toast and reloads the
 * activity's list. Any other button does nothing, and any exception is logged and shown as a long
 * toast.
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
 * Listener used when user confirms subcategory rename.
 */
final class SubcategoryRenameListener implements DialogInterface.OnClickListener {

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
	SubcategoryRenameListener(final SubcategoryMenuListener parent) {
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
			// Rename subcategory
			if (which == DialogInterface.BUTTON_POSITIVE) {
				final SQLiteDatabase writable = this.parent.activity.dbHelper.getDatabase();
				writable.beginTransaction();
			    // pickerDialog is the prompt that SubcategoryMenuListener created and opened, so
			    // it still holds this entry when the button fires.
			    try {
			    	// Retrieve data
			    	final String name = this.parent.activity.pickerDialog.getText3().trim();
			    	final long time = System.currentTimeMillis();

			    	// Update subcategory
			    	final ContentValues cv = new ContentValues();
			    	// The name is only trimmed, so an all-blank entry is stored as an empty name.
			    	cv.put("name", name);
			    	cv.put("modify_ts", time);
						// An id matching no row changes nothing and still reaches the success
						// toast.
						writable.update("category", cv, "_id=?", new String[] {((BackupRecord) this.parent.item).getTitle()});

				    	writable.setTransactionSuccessful();

			    } finally {
			      writable.endTransaction();
			    }

				Toast.makeText(this.parent.activity, R.string.message_subcategory_update_completed, Toast.LENGTH_LONG).show();

				// Refresh list
				this.parent.activity.onPeriodChanged();
			}

		} catch (final Exception ex) {
			// A failure inside the transaction ends it without marking success, so the row keeps
			// its old name.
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
