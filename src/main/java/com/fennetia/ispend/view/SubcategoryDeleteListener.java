/*
 * Deletes the selected subcategory row and its PNG icon after the user confirms, then shows a
 * toast and reloads the activity's list. The row delete runs without an explicit transaction. The
 * result of the icon delete is ignored, so a missing file is not an error. Any exception is logged
 * and shown as a long toast.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

import java.io.File;

/**
 * Listener used when user confirms subcategory delete.
 */
final class SubcategoryDeleteListener implements DialogInterface.OnClickListener {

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
	SubcategoryDeleteListener(final SubcategoryMenuListener parent) {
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
			// Only the category row with this _id is removed here; spend rows are not touched by
			// this code.
			final SQLiteDatabase writable = this.parent.activity.dbHelper.getDatabase();

			// Delete subcategory
			writable.delete("category", "_id=?", new String[] {((BackupRecord) this.parent.item).getTitle()});

			// Delete subcategory icon
			new File(this.parent.activity.categoryDir, ((BackupRecord) this.parent.item).getTitle() + ".png").delete();

			// Reached even when no row matched the id, since delete reports a count rather than
			// throwing.
			Toast.makeText(this.parent.activity, R.string.message_subcategory_delete_completed, Toast.LENGTH_LONG).show();

			// Refresh list
			this.parent.activity.onPeriodChanged();

		} catch (final Exception ex) {
			// A failure in the row delete skips both the icon removal and the list refresh.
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
