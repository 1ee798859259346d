package com.fennetia.ispend.view;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.android.csv.DriveClient;
import com.fennetia.ispend.R;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * Message handler for notifications received from separate thread to update
 * the file list, the progress dialog and toasts. It is used by
 * {@link GoogleDriveActivity}.
 * 
 */
final class DriveMessageHandler extends Handler {
	final GoogleDriveActivity activity;

	/**
	 * Creates new message handler.
	 * 
	 * @param parent
	 *            parent activity.
	 */
	DriveMessageHandler(final GoogleDriveActivity parent) {
		super();

		this.activity = parent;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			// show account and file entries
			final HashMap<String, Object> map = msg.obj instanceof HashMap ? (HashMap<String, Object>) msg.obj
					: null;

			((AccountNameAdapter) activity.accountSpinner.getAdapter())
					.setAccountName(DriveClient.getUserEmail());

			final ListAdapter ll;

			// The list may be wrapped, for example by a header adapter, so the inner adapter is
			// unwrapped first.
			if (activity.driveList.getAdapter() instanceof WrapperListAdapter) {
				ll = ((WrapperListAdapter) activity.driveList.getAdapter())
						.getWrappedAdapter();
			} else {
				ll = activity.driveList.getAdapter();
			}

			// A missing map or a non-list "entries" value passes null to setItems.
			if (ll instanceof DriveFileAdapter) {
				final Object list = map != null ? map.get("entries") : null;

				((DriveFileAdapter) ll)
						.setItems(list instanceof List<?> ? (List<JSONObject>) list
								: null);
			}
			break;
		case 1:
			// show progress dialog
			if (activity.progressDialog == null) {
				activity.progressDialog = ProgressDialog
						.show(activity,
								null,
								msg.obj instanceof CharSequence ? String
										.valueOf(msg.obj).trim()
										: activity
												.getText(R.string.message_data_loading),
								true);
			}
			break;
		case 2:
			// hide progress dialog
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();

				activity.progressDialog = null;
			}
			break;
		case 3:
			// show toast with the duration in arg1
			Toast.makeText(activity, String.valueOf(msg.obj), msg.arg1)
					.show();
			break;
		default:
			break;
		}
		super.handleMessage(msg);
	}
}
