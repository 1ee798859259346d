package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.SpendRecord;

/**
 * Handles the spend row menu: 0 edits the spend, 1 opens a copy of it as a new spend, 2 asks
 * before deleting. The item must be a SpendRecord.
 */
final class SpendItemDialogListener implements DialogInterface.OnClickListener {

	final SpendListActivity activity;
	final Object item;
	final int position;

	SpendItemDialogListener(SpendListActivity activity, Object item, int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent;
		switch (which) {
			case 0:
				intent = new Intent(activity, SpendActivity.class);
				intent.putExtra("MODE", 2);
				intent.putExtra("SPEND", (SpendRecord) item);
				activity.startActivityForResult(intent, 1);
				break;
			case 1:
				// The copy keeps every field; insert mode gives it a new id, and the picture of the
				// original is shown and saved with it.
				intent = new Intent(activity, SpendActivity.class);
				intent.putExtra("MODE", 1);
				intent.putExtra("SPEND", (SpendRecord) item);
				activity.startActivityForResult(intent, 0);
				break;
			case 2:
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.title_spend_delete_are_you_sure);
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				ListAdapter adapter = activity.listView.getAdapter() instanceof WrapperListAdapter
						? ((WrapperListAdapter) activity.listView.getAdapter()).getWrappedAdapter()
						: activity.listView.getAdapter();
				if (adapter != null) {
					// A fresh row preview of the spend being deleted.
					View view = adapter.getView(position, null, null);
					ThemePack.resetTheme(view, true);
					builder.setView(view);
				}
				builder.setPositiveButton(R.string.option_delete, new SpendDeleteConfirmListener(this));
				builder.setNegativeButton(R.string.option_cancel, new DismissListener(activity));
				builder.show();
				break;
		}
	}

}
