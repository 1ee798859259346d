/*
 * Applies UI updates on the thread whose looper created the handler, chosen by message.what: 0 and
 * 1 gray out or restore the filter button's icons, 2 sets the period range, 3 reloads the pie
 * chart and notifies the list, 4 and 5 show and dismiss a progress dialog, and 6 shows a toast.
 */
package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

final class StatisticsHandler extends Handler {

	final StatisticsActivity activity;

	StatisticsHandler(StatisticsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 0:
				Drawable[] filterIcons = this.activity.filterButton.getCompoundDrawables();
				if (filterIcons != null) {
					for (Drawable iconItem : filterIcons) {
						if (iconItem != null) {
							// The zero-saturation filter is built once and kept on the activity
							// for reuse.
							if (this.activity.grayFilter == null) {
								ColorMatrix cm = new ColorMatrix();
								cm.setSaturation(0);
								this.activity.grayFilter = new ColorMatrixColorFilter(cm);
							}
							iconItem.setColorFilter(this.activity.grayFilter);
						}
					}
				}
				break;
			case 1:
				filterIcons = this.activity.filterButton.getCompoundDrawables();
				if (filterIcons != null) {
					for (Drawable iconItem : filterIcons) {
						if (iconItem != null) {
							iconItem.setColorFilter(null);
						}
					}
				}
				break;
			case 2:
				if (message.obj instanceof Map) {
					Date minDate = (Date) ((Map) message.obj).get("min");
					Date maxDate = (Date) ((Map) message.obj).get("max");
					// A missing or non-Date min or max falls back to today.
					this.activity.periodView.setRange(minDate instanceof Date ? minDate : MiscUtils.today(), maxDate instanceof Date ? maxDate : MiscUtils.today());
				}
				break;
			case 3:
				// ListView wraps its adapter when header or footer views exist, so the inner
				// adapter is unwrapped to reach its notify methods.
				ListAdapter listAdapter = this.activity.listView.getAdapter() instanceof WrapperListAdapter ? ((WrapperListAdapter) this.activity.listView.getAdapter()).getWrappedAdapter() : this.activity.listView.getAdapter();
				if (listAdapter instanceof BaseAdapter) {
					this.activity.pieView.clearSlices();
					// A Collection payload becomes the new slices and signals a change; anything
					// else invalidates the list, which StatisticsDataObserver turns into the retry
					// view.
					if (message.obj instanceof Collection) {
						this.activity.pieView.addSlices((Collection<Object>) message.obj);
						((BaseAdapter) listAdapter).notifyDataSetChanged();
					} else {
						((BaseAdapter) listAdapter).notifyDataSetInvalidated();
					}
					this.activity.pieView.invalidate();
				}
				break;
			case 4:
				// Only one dialog is shown at a time; a CharSequence payload becomes the trimmed
				// message, otherwise the default loading text is used.
				if (this.activity.progressDialog == null) {
					this.activity.progressDialog = ProgressDialog.show(this.activity, null, message.obj instanceof CharSequence ? String.valueOf(message.obj).trim() : this.activity.getText(R.string.message_data_loading), true);
				}
				break;
			case 5:
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
					this.activity.progressDialog = null;
				}
				break;
			case 6:
				// arg1 is passed through as the toast duration.
				Toast.makeText(this.activity, String.valueOf(message.obj), message.arg1).show();
				break;
			default:
				break;
		}
		super.handleMessage(message);
	}

}
