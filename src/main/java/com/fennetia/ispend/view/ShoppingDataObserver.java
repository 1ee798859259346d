/*
 * Switches the shopping screen between its list, empty placeholder and retry link as the list
 * adapter's data changes or becomes invalid. onChanged shows the list, adding the placeholder only
 * when the adapter is empty, while onInvalidated hides both and shows only the retry link.
 */
package com.fennetia.ispend.view;

import android.database.DataSetObserver;
import android.view.View;

final class ShoppingDataObserver extends DataSetObserver {
	final ShoppingListActivity activity;

	ShoppingDataObserver(ShoppingListActivity activity) {
		this.activity = activity;
	}

	public final void onChanged() {
		// 顯示列表
		this.activity.listView.setVisibility(View.VISIBLE);
		// 顯示/隱藏空白區
		this.activity.noItemLayout.setVisibility(this.activity.listView.getAdapter().isEmpty() ? 
			View.VISIBLE : View.GONE);
		// 隱藏連結
		this.activity.retryLayout.setVisibility(View.GONE);
	}

	public final void onInvalidated() {
		// 隱藏列表
		this.activity.listView.setVisibility(View.GONE);
		// 隱藏空白區
		this.activity.noItemLayout.setVisibility(View.GONE);
		// 顯示連結
		this.activity.retryLayout.setVisibility(View.VISIBLE);
	}
}
