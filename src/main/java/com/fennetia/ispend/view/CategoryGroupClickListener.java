/*
 * Group-click handler for the category tree that picks a menu by the type of the tapped group. The
 * adapter is unwrapped first so the group object comes from the underlying adapter. A record gets
 * a four-entry category menu handled by CategoryContextMenuListener. A string gets a single create
 * entry handled by CategoryEditListener, and any other object is left to the list view.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.fennetia.android.view.ExpandableAdapterWrapper;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;

/**
 * A tap on a group: the category menu [edit, delete, add subcategory, become subcategory], or
 * [create] on the placeholder of a parent id with no row.
 */
final class CategoryGroupClickListener implements ExpandableListView.OnGroupClickListener {

	final CategoryListActivity activity;

	CategoryGroupClickListener(final CategoryListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onGroupClick(final ExpandableListView parent, final View v, final int groupPosition, final long id) {
		final ExpandableListAdapter adapter = parent.getExpandableListAdapter() instanceof ExpandableAdapterWrapper
				? ((ExpandableAdapterWrapper) parent.getExpandableListAdapter()).getDelegate()
				: parent.getExpandableListAdapter();
		final Object item = adapter.getGroup(groupPosition);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		if (item instanceof BackupRecord) {
			builder.setTitle(((BackupRecord) item).getMimeType());
			// The label order sets the index CategoryContextMenuListener receives, so both must
			// change together.
			builder.setItems(new CharSequence[] {
					this.activity.getText(R.string.option_category_update),
					this.activity.getText(R.string.option_delete),
					this.activity.getText(R.string.option_subcategory_insert),
					this.activity.getText(R.string.option_category_become_subcategory) },
					new CategoryContextMenuListener(this.activity, item, adapter, groupPosition));
			builder.setNegativeButton(R.string.option_negative, new CategoryListCancelListener(this.activity));
		} else if (item instanceof String) {
			builder.setTitle(R.string.category_missing);
			builder.setItems(new CharSequence[] { this.activity.getText(R.string.option_category_create) },
					new CategoryEditListener(this.activity, item));
			builder.setNegativeButton(R.string.option_negative, new CategoryListNoOpDialogListener(this.activity));
		} else {
			// Returning false lets the list view expand or collapse the group as usual.
			return false;
		}
		builder.show();
		// Returning true consumes the tap, so a group with a menu shows the dialog instead of
		// toggling open or closed.
		return true;
	}
}
