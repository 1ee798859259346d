package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListAdapter;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

/**
 * Dialog click listener for subcategory context menu.
 */
final class SubcategoryMenuListener implements DialogInterface.OnClickListener {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent activity
	final CategoryListActivity activity;

	// Context menu item and expandable list data
	final Object item;
	final ExpandableListAdapter adapter;
	final int groupPosition, childPosition;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent activity
	 * @param item The subcategory record
	 * @param adapter The expandable list adapter
	 * @param groupPosition The group position
	 * @param childPosition The child position
	 */
	SubcategoryMenuListener(final CategoryListActivity parent,
							final Object item,
							final ExpandableListAdapter adapter,
							final int groupPosition,
							final int childPosition) {
		super();
		this.activity = parent;
		this.item = item;
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
	}

	//****************************************************************************************************
	// CALLBACKS
	//****************************************************************************************************
	/**
	 * Event handler "onClick".
	 * @param dialog The native dialog
	 * @param which Item position
	 */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// All casts of item to BackupRecord happen inside this try. A failure is reported through
		// the handler as a toast.
		try {
			// which is the context menu row: 0 rename, 1 delete, 2 move, 3 turn into a category.
			// Other values do nothing.
			switch (which) {
				// Subcategory rename
				case 0:
					// Lazy-create text input dialog
					if (this.activity.pickerDialog == null) {
						// Created once and shared through activity.pickerDialog.
						// SubcategoryRenameListener reads the typed name back from it.
						this.activity.pickerDialog =	new TextInputDialog(this.activity,
								    															this.activity.dbHelper.getDatabase(),
								    															"spend",
								    															"item",
								    															10);
					}
					// Prefilled from the record's getMimeType value.
					this.activity.pickerDialog.promptWithText(this.activity.getText(R.string.title_subcategory_update),
					    													((BackupRecord) this.item).getMimeType(),
					    													new SubcategoryRenameListener(this));
					break;

				// Delete subcategory
				case 1:
					final AlertDialog.Builder deleteWarningDlg = new AlertDialog.Builder(this.activity);
					deleteWarningDlg.setTitle(R.string.title_subcategory_delete_are_you_sure);
					deleteWarningDlg.setIcon(android.R.drawable.ic_dialog_alert);
					// A fresh row view is built with no convertView, so the warning shows the same
					// row without taking the list's own view.
					final View warningView = this.adapter.getChildView(this.groupPosition, this.childPosition, false, null, null);
					ThemePack.resetTheme(warningView, true);
					deleteWarningDlg.setView(warningView);
					deleteWarningDlg.setPositiveButton(R.string.option_delete, new SubcategoryDeleteListener(this));
					// Deletion runs only from the positive button. The negative listener does
					// nothing.
					deleteWarningDlg.setNegativeButton(R.string.option_cancel, new DialogCancelListener(this));

					deleteWarningDlg.show();
					break;

				// Move subcategory
				case 2:
					// Build allowed categories chooser
					final String parent =	((BackupRecord) this.item).getFilePath() != null &&
													((BackupRecord) this.item).getFilePath().trim().length() > 0
														? ((BackupRecord) this.item).getFilePath().trim()
														: null;

					// A new chooser for each subcategory lists top-level categories, busiest first
					// by weight. When the record has a non-blank parent, that parent is excluded.
					this.activity.listAdapter =	new CategoryChooserDialog(this.activity,
											    											  this.activity.dbHelper,
											    											  parent != null ? "_id!=?" : null,
											    											  parent != null ? new String[] {parent} : null,
											    											  "weight DESC");

					// Build the query
					this.activity.listAdapter.setQuery(this.activity.listAdapter.buildQuery(new CategoryQuery()));

					// Show chooser dialog
					this.activity.listAdapter.showChooser(this.activity.getText(R.string.title_subcategory_move),
			    												  			  new SubcategoryMoveListener(this));
					break;

				// Transform subcategory to category
				case 3:
					final AlertDialog.Builder transformWarningDlg = new AlertDialog.Builder(this.activity);
					transformWarningDlg.setTitle(R.string.title_subcategory_become_category);
					transformWarningDlg.setIcon(android.R.drawable.ic_dialog_alert);
					final View transformView = this.adapter.getChildView(this.groupPosition, this.childPosition, false, null, null);
					ThemePack.resetTheme(transformView, true);
					transformWarningDlg.setView(transformView);
					transformWarningDlg.setPositiveButton(R.string.option_transform, new SubcategoryBecomeCategoryListener(this));
					transformWarningDlg.setNegativeButton(R.string.option_cancel, new NoOpDialogListener(this));

					transformWarningDlg.show();
					break;
			}

		} catch (final Exception ex) {
			Log.e("iSpend", ex.getMessage(), ex);
			// what 3 is the handler's toast code, and arg1 1 is LENGTH_LONG.
			final Message message = new Message();
			message.what = 3;
			message.obj = this.activity.getText(R.string.message_operation_failed) + "\n" + ex.getMessage();
			message.arg1 = 1;
			this.activity.handler.sendMessage(message);
		}
	}

}
