/*
 * Inserts a new shopping list row when the add dialog's positive button is pressed, then toasts
 * and requeries the list through onPeriodChanged. The item text is read, trimmed, from the
 * activity's shared itemDialog, and the insert runs inside a transaction that is always ended in
 * the finally block.
 */
package com.fennetia.ispend.view;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;

final class ShoppingAddConfirmListener implements DialogInterface.OnClickListener {
	final ShoppingListActivity activity;

	ShoppingAddConfirmListener(ShoppingListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The negative and neutral buttons do nothing here.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				SQLiteDatabase database = this.activity.db.getWritableDatabase();
				// 開始交易
				database.beginTransaction();
				try {
					// The _id is the current time in milliseconds written in base 36, e.g. 1000 ms
					// gives "rs"; insertOrThrow throws on a failed insert, which skips
					// setTransactionSuccessful so endTransaction rolls back.
					ContentValues record = new ContentValues();
					// ID
					record.put("_id", Long.toString(System.currentTimeMillis(), 36));
					// ITEM
					record.put("item", this.activity.itemDialog.getText3().trim());
					// MODIFY TIMESTAMP
					record.put("modify_ts", Long.valueOf(System.currentTimeMillis()));
					// INSERT
					database.insertOrThrow("shopping", null, record);
					// 交易成功
					database.setTransactionSuccessful();
				} finally {
					// 結束交易
					database.endTransaction();
				}
				// 顯示成功
				Toast.makeText(this.activity, R.string.message_shopping_insert_completed, 
					Toast.LENGTH_LONG).show();
				// 重新查詢
				this.activity.onPeriodChanged();
			} catch(Exception error) {
				// On any failure, including a rolled-back insert, the list is not requeried and
				// the error text is shown.
				Log.e("iSpend", error.getMessage(), error);
				Toast.makeText(this.activity, this.activity.getText(R.string.message_operation_failed) + 
					"\n" + error.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	}
}
