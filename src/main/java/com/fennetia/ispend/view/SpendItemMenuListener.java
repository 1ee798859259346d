/*
 * Handles the choice made in a spend item's menu dialog: choice 0 opens the record for editing,
 * choice 1 asks for delete confirmation, and other choices do nothing.
 */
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

final class SpendItemMenuListener implements DialogInterface.OnClickListener {

	SpendItemMenuListener(
			StatisticsDetailActivity activity, 
			Object item, 
			int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			Intent intent = new Intent(activity, SpendActivity.class);
			// Passes mode 2 and the record as the SPEND extra, starting the activity for a result
			// with request code 0.
			intent.putExtra("MODE", 2);
			intent.putExtra("SPEND", (SpendRecord) item);
			activity.startActivityForResult(intent, 0);
			break;
		case 1:
			AlertDialog.Builder ab = new AlertDialog.Builder(
					activity);
			ab.setTitle(R.string.title_spend_delete_are_you_sure);
			ab.setIcon(android.R.drawable.ic_dialog_alert);
			ListAdapter listAdapter = activity.listView.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) activity.listView
					.getAdapter()).getWrappedAdapter()
					: activity.listView.getAdapter();
			if (listAdapter != null) {
				// A fresh row view for the same position, built without a recycled view or parent
				// and with its theme reset, previews the record inside the dialog.
				View listItem = listAdapter.getView(position, null, null);
				ThemePack.resetTheme(listItem, true);
				ab.setView(listItem);
			}
			// The delete listener reads the activity and item back from this listener.
			ab.setPositiveButton(R.string.option_delete,
					new DeleteConfirmListener6(this));
			ab.setNegativeButton(R.string.option_cancel,
					new CancelClickListener4(this));
			ab.show();
			break;
		}
	}

	final StatisticsDetailActivity activity;
	final Object item;
	final int position;
}
