/*
 * Child-click handler for the category tree. It unwraps the list adapter when it is wrapped,
 * fetches the tapped child and, only for a record, shows a four-entry menu. The chosen entry goes
 * to a subcategory menu listener along with the item, the adapter and both positions.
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
 * A tap on a subcategory: the menu [rename, delete, move, become category].
 */
final class CategoryChildClickListener implements ExpandableListView.OnChildClickListener {

	final CategoryListActivity activity;

	CategoryChildClickListener(final CategoryListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(final ExpandableListView parent, final View v, final int groupPosition, final int childPosition, final long id) {
		// getChild must reach the underlying adapter that holds the records; that same unwrapped
		// adapter is passed on to the menu listener.
		final ExpandableListAdapter adapter = parent.getExpandableListAdapter() instanceof ExpandableAdapterWrapper
				? ((ExpandableAdapterWrapper) parent.getExpandableListAdapter()).getDelegate()
				: parent.getExpandableListAdapter();
		final Object item = adapter.getChild(groupPosition, childPosition);
		if (!(item instanceof BackupRecord)) {
			// Returning false leaves a non-record child to the list view's default handling.
			return false;
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(((BackupRecord) item).getMimeType());
		// The order of these labels fixes the index the menu listener receives, so it must stay in
		// step with that listener.
		builder.setItems(new CharSequence[] {
				this.activity.getText(R.string.option_subcategory_update),
				this.activity.getText(R.string.option_delete),
				this.activity.getText(R.string.option_subcategory_move),
				this.activity.getText(R.string.option_subcategory_become_category) },
				new SubcategoryMenuListener(this.activity, item, adapter, groupPosition, childPosition));
		builder.setNegativeButton(R.string.option_negative, new CategoryListDismissListener(this.activity));
		builder.show();
		return true;
	}
}
