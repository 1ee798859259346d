/*
 * Runs the action picked from a shopping item's menu for the item and list position captured at
 * construction: 0 edits the item text through a shared text input dialog, 1 asks to confirm
 * deletion while showing the item's row, and 2 opens the spend screen prefilled with the item
 * name. The follow-up confirm listeners read the activity, item and position back from this
 * object. Any failure is logged and shown in a toast.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ShoppingRecord;
import com.fennetia.ispend.backup.SpendRecord;

final class ShoppingItemMenuListener implements DialogInterface.OnClickListener {
	final ShoppingListActivity activity;
	final Object item;
	final int position;

	ShoppingItemMenuListener(ShoppingListActivity activity, Object item, int position) {
		this.activity = activity;
		this.item = item;
		this.position = position;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			switch(which) {
			case 0: { // UPDATE
				// The input dialog is created on first edit and kept on the activity, where the
				// add and update confirm listeners read its text.
				if (this.activity.itemDialog == null)
					this.activity.itemDialog = new TextInputDialog(this.activity, 
						this.activity.db.getWritableDatabase(), 
						"spend", "item", 
						Integer.valueOf(10));
				this.activity.itemDialog.promptWithText(
					this.activity.getText(R.string.title_shopping_update), 
					((ShoppingRecord)this.item).getItem(), 
					new ShoppingUpdateConfirmListener(this));
			} break;
			case 1: { // DELETE
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
				dialogBuilder.setTitle(R.string.title_shopping_delete_are_you_sure);
				dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
				ListAdapter adapter = null;
				// A ListView wraps its adapter when headers or footers are added; the inner
				// adapter is used so that position indexes the data directly.
				if (this.activity.listView.getAdapter() instanceof WrapperListAdapter)
					adapter = ((WrapperListAdapter)this.activity.listView.getAdapter()).getWrappedAdapter();
				else
					adapter = this.activity.listView.getAdapter();
				if (adapter != null) {
					// A fresh row is built for the dialog, with no recycled view or parent, and
					// passed through resetTheme before it is shown.
					View adapterView = adapter.getView(this.position, null, null);
					// 重設主題
					ThemePack.resetTheme(adapterView, true);
					dialogBuilder.setView(adapterView);
				}
				dialogBuilder.setPositiveButton(R.string.option_delete, new ShoppingDeleteConfirmListener(this));
				dialogBuilder.setNegativeButton(R.string.option_cancel, new ShoppingDeleteCancelListener(this));
				dialogBuilder.show();
			} break;
			case 2: { // ADD TO SPEND
				SpendRecord record = new SpendRecord();
				record.setItem(((ShoppingRecord)this.item).getItem());
				// The spend screen gets a new record holding only the item name plus the source
				// shopping record, and is started for a result with request code 0.
				Intent intent = new Intent(this.activity, SpendActivity.class);
				intent.putExtra("MODE", 1);
				intent.putExtra("SPEND", record);
				intent.putExtra("SHOPPING", ((ShoppingRecord)this.item));
				this.activity.startActivityForResult(intent, 0);
			} break;
			// Any other index is ignored.
			default:
				break;
			}
		} catch(Exception error) {
			Log.e("iSpend", error.getMessage(), error);
			Toast.makeText(this.activity, this.activity.getText(R.string.message_operation_failed) + 
				"\n" + error.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
