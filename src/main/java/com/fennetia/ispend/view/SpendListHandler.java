package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.util.Date;
import java.util.Map;

/**
 * Runs the spend list's view updates on the thread that created it. The message codes are: 0
 * grays the filter icon, 1 restores its colors, 2 sets the period range, 3 hands the loaded query
 * to the list (null when loading failed), 4 shows progress, 5 hides it and 6 shows a toast.
 */
final class SpendListHandler extends Handler {

	final SpendListActivity activity;

	SpendListHandler(SpendListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
			case 0:
			case 1:
				Drawable[] filterIcons = this.activity.filterButton.getCompoundDrawables();
				for (Drawable iconItem : filterIcons) {
					if (iconItem != null) {
						iconItem.setColorFilter(message.what == 0 ? this.activity.grayFilter : null);
					}
				}
				break;
			case 2:
				if (message.obj instanceof Map) {
					Date minDate = (Date) ((Map) message.obj).get("min");
					Date maxDate = (Date) ((Map) message.obj).get("max");
					this.activity.periodView.setRange(minDate != null ? minDate : MiscUtils.today(),
							maxDate != null ? maxDate : MiscUtils.today());
				}
				break;
			case 3:
				ListAdapter listAdapter = this.activity.listView.getAdapter() instanceof WrapperListAdapter
						? ((WrapperListAdapter) this.activity.listView.getAdapter()).getWrappedAdapter()
						: this.activity.listView.getAdapter();
				if (listAdapter instanceof SpendListAdapter) {
					((SpendListAdapter) listAdapter).setQuery((SpendQuery) message.obj);
				}
				break;
			case 4:
				if (this.activity.progressDialog == null) {
					this.activity.progressDialog = ProgressDialog.show(this.activity, null,
							this.activity.getText(R.string.message_data_loading), true);
				}
				break;
			case 5:
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
					this.activity.progressDialog = null;
				}
				break;
			case 6:
				// arg1 carries the Toast duration.
				Toast.makeText(this.activity, String.valueOf(message.obj), message.arg1).show();
				break;
			default:
				break;
		}
		super.handleMessage(message);
	}

}
