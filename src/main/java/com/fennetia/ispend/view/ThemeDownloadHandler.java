/*
 * Turns numbered messages into UI changes on the theme download screen, on the thread whose Looper
 * it was built with. Code 0 passes a fetched catalogue to the list adapter, 1 and 2 show and hide
 * a busy dialog, and 3 to 5 drive the download progress dialog. Code 6 shows a toast, 7 asks
 * whether to overwrite an existing file and 8 lists the download results. Both dialogs are kept on
 * the activity, so their state carries over from one message to the next.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import com.fennetia.ispend.R;

import java.net.URL;
import java.util.HashMap;
import java.util.LinkedHashMap;

final class ThemeDownloadHandler extends Handler {

	final ThemeDownloadActivity activity;

	ThemeDownloadHandler(ThemeDownloadActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		ThemeDownloadAdapter adapter = null;
		switch (msg.what) {
		case 0:
			// ListView may wrap its adapter, for example when header or footer views are added, so
			// the wrapper is unwrapped to reach the ThemeDownloadAdapter; with any other adapter,
			// adapter stays null and the catalogue is dropped.
			ListAdapter listAdapter = (activity.listView.getAdapter() instanceof WrapperListAdapter) ? ((WrapperListAdapter)activity.listView.getAdapter()).getWrappedAdapter() : activity.listView.getAdapter();
			adapter = ((listAdapter instanceof ThemeDownloadAdapter) ? (ThemeDownloadAdapter)listAdapter : adapter);
			// An obj that is not a ThemeCatalog still leads to a loadThemes call, with null.
			if (adapter != null)
				adapter.loadThemes(((msg.obj instanceof ThemeCatalog) ? (ThemeCatalog)msg.obj : null));
			// A search has ended, so another catalogue URL may be chosen.
			activity.urlSpinner.setEnabled(true);
			break;
		case 1:
			// A second 1 that arrives before a 2 keeps the first dialog and its text. The text is
			// obj trimmed when obj is a CharSequence, and the default loading string otherwise.
			if (activity.progressDialog == null)
				activity.progressDialog = ProgressDialog.show(activity, null, ((msg.obj instanceof CharSequence) ? String.valueOf(msg.obj).trim() : activity.getText(R.string.message_data_loading)), true);
			break;
		case 2:
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
				// Clearing the field lets the next 1 create a new dialog.
				activity.progressDialog = null;
			}
			break;
		case 3:
			// The download dialog is created once and reused; 5 only dismisses it, so a later 3
			// shows the same instance again.
			if (activity.downloader == null)
				activity.downloader = new DownloadProgressDialog(this, activity);

			// A HashMap payload may carry title, extra (stored as the tag), max and progress; max
			// and progress are applied only when they are Numbers, and other keys are ignored.
			if (msg.obj instanceof HashMap<?, ?>) {
				HashMap<?, ?> map = (HashMap<?, ?>)msg.obj;
				if (map.containsKey("title"))
					activity.downloader.setTitle(String.valueOf(map.get("title")));
				if (map.containsKey("extra"))
					activity.downloader.setTag(map.get("extra"));
				if (map.get("max") instanceof Number)
					activity.downloader.setTotal(((Number)map.get("max")).longValue());
				if (map.get("progress") instanceof Number)
					activity.downloader.setDone(((Number)map.get("progress")).longValue());
			}

			activity.downloader.show();
			break;
		case 4:
			// Updates arriving before any 3 message are dropped. A bare Number is taken as the
			// amount done.
			if (activity.downloader != null) {
				if (msg.obj instanceof Number) {
					activity.downloader.setDone(((Number)msg.obj).longValue());
				} else if (msg.obj instanceof HashMap<?, ?>) {
					HashMap<?, ?> map = (HashMap<?, ?>)msg.obj;
					if (map.containsKey("title"))
						activity.downloader.setTitle(String.valueOf(map.get("title")));
					if (map.containsKey("extra"))
						activity.downloader.setTag(map.get("extra"));
					if (map.get("max") instanceof Number)
						activity.downloader.setTotal(((Number)map.get("max")).longValue());
					if (map.get("progress") instanceof Number)
						activity.downloader.setDone(((Number)map.get("progress")).longValue());
				}
			}
			break;
		case 5:
			if (activity.downloader != null)
				activity.downloader.dismiss();
			break;
		case 6:
			// arg1 is passed unchanged as the toast duration, for example Toast.LENGTH_LONG.
			Toast.makeText(activity, String.valueOf(msg.obj), msg.arg1).show();
			break;
		case 7:
			// The request travels with the dialog's listeners: overwrite sets answer 0, skip sets
			// answer 1, and any dismissal, abort included, calls stopWaiting on it.
			if (msg.obj instanceof OverwritePromptThread2) {
				OverwritePromptThread2 request = (OverwritePromptThread2)msg.obj;
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.title_file_already_exists);
				builder.setIcon(android.R.drawable.ic_dialog_alert);

				View infoView = LayoutInflater.from(activity).inflate(R.layout.theme_download_file_exists, null, false); // attachToRoot = false
				TextView url = (TextView)infoView.findViewById(R.id.theme_download_file_exists_url);
				TextView file = (TextView)infoView.findViewById(R.id.theme_download_file_exists_file);
				final CheckBox checkBox = (CheckBox)infoView.findViewById(R.id.theme_download_file_exists_apply_to_all);

				// A missing URL or file is shown as an empty line.
				url.setText((request.getUrl() != null) ? request.getUrl().toString() : "");
				file.setText((request.getFile() != null) ? request.getFile().getName() : "");

				builder.setView(infoView);
				builder.setPositiveButton(R.string.option_overwrite, new FileOverwriteListener(this, request, checkBox));
				builder.setNeutralButton(R.string.option_skip, new FileSkipListener(this, request, checkBox));
				builder.setNegativeButton(R.string.option_abort, new FileExistsAbortListener(this));
				AlertDialog dialog = builder.create();
				dialog.setOnDismissListener(new FileExistsDismissListener2(this, request));
				dialog.show();
			}
			break;
		case 8:
			// The results come as a LinkedHashMap, so rows keep the order in which entries were
			// added; the base URL and thumbnail loader come from the current download adapter, or
			// are null when there is none.
			if (msg.obj instanceof LinkedHashMap<?, ?>) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle(R.string.title_result);
				builder.setIcon(android.R.drawable.ic_dialog_info);

				ListView listView = new ListView(activity);
				listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
				listView.setCacheColorHint(Color.TRANSPARENT);

				listAdapter = (activity.listView.getAdapter() instanceof WrapperListAdapter) ? ((WrapperListAdapter)activity.listView.getAdapter()).getWrappedAdapter() : activity.listView.getAdapter();
				adapter = ((listAdapter instanceof ThemeDownloadAdapter) ? (ThemeDownloadAdapter)listAdapter : adapter);
				URL baseUrl = (adapter != null) ? adapter.getBaseUrl() : null;
				DownloadOptions thumbnailPicker = (adapter != null) ? adapter.getThumbnailLoader() : null;

				ThemeResultAdapter listAdapter2 = new ThemeResultAdapter(activity, baseUrl, thumbnailPicker, (LinkedHashMap)msg.obj);
				listView.setAdapter(listAdapter2);

				builder.setView(listView);
				builder.setPositiveButton(R.string.option_ok, new ResultOkListener(this));
				builder.show();
			}
			break;
		default:
			break;
		}

		super.handleMessage(msg);
	}

}
