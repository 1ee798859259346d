/*
 * Deletes the shopping row chosen in the item menu when the delete confirmation's positive button
 * is pressed, then toasts and requeries the list. It reaches the activity and the selected record
 * through its owning menu listener.
 */
package com.fennetia.ispend.view;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.Toast;

import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.ShoppingRecord;

final class ShoppingDeleteConfirmListener implements DialogInterface.OnClickListener {
	final ShoppingItemMenuListener owner;

	ShoppingDeleteConfirmListener(ShoppingItemMenuListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		try {
			SQLiteDatabase database = this.owner.activity.db.getWritableDatabase();
			// Rows match by _id only; when none matches nothing is removed and success is still
			// reported.
			database.delete("shopping", "_id=?", new String[] {
				((ShoppingRecord)this.owner.item).getId()
			});
			// 顯示成功
			Toast.makeText(this.owner.activity, R.string.message_shopping_delete_completed, 
				Toast.LENGTH_LONG).show();
			// 重新查詢
			this.owner.activity.onPeriodChanged();
		} catch(Exception error) {
			// A failed cast of the menu item or a database error ends here without requerying.
			Log.e("iSpend", error.getMessage(), error);
			Toast.makeText(this.owner.activity, this.owner.activity.getText(R.string.message_operation_failed) + 
				"\n" + error.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
}
