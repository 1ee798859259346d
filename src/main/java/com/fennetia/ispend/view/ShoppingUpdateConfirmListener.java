/*
 * Saves the edited text of the shopping item chosen in the item menu when the edit dialog's
 * positive button is pressed. It takes the new text, trimmed, from the activity's shared
 * itemDialog and updates the row by _id with a fresh modify timestamp inside a transaction, then
 * toasts and requeries the list.
 */
package com.fennetia.ispend.view;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ShoppingRecord;

final class ShoppingUpdateConfirmListener implements DialogInterface.OnClickListener {
	final ShoppingItemMenuListener owner;

	ShoppingUpdateConfirmListener(ShoppingItemMenuListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				SQLiteDatabase database = this.owner.activity.db.getWritableDatabase();
				// 開始交易
				database.beginTransaction();
				try {
					// Only item and modify_ts change; the row keeps the _id it was inserted with.
					ContentValues record = new ContentValues();
					// ITEM
					record.put("item", this.owner.activity.itemDialog.getText3().trim());
					// MODIFY TIMESTAMP
					record.put("modify_ts", Long.valueOf(System.currentTimeMillis()));
					// UPDATE
					database.update("shopping", record, "_id=?", 
						new String[] {
							((ShoppingRecord)this.owner.item).getId()
						});
					// 交易成功
					database.setTransactionSuccessful();
				} finally {
					// 結束交易
					database.endTransaction();
				}
				// 顯示成功
				Toast.makeText(this.owner.activity, R.string.message_shopping_update_completed, 
					Toast.LENGTH_LONG).show();
				// 重新查詢
				this.owner.activity.onPeriodChanged();
			} catch(Exception error) {
				// A failed update rolls back through the finally block and the list is not
				// requeried.
				Log.e("iSpend", error.getMessage(), error);
				Toast.makeText(this.owner.activity, this.owner.activity.getText(R.string.message_operation_failed) + 
					"\n" + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
