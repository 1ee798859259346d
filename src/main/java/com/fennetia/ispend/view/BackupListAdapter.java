package com.fennetia.ispend.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * List adapter over the backup files of one folder: name, modification time and size per row.
 */
final class BackupListAdapter extends BaseAdapter {

	final RestoreActivity activity;

	final File directory;

	private List items;

	BackupListAdapter(RestoreActivity activity, File directory) {
		this.activity = activity;
		this.directory = directory;
	}

	/** Adds the readable .ispend and .csv files of the directory to the list and returns it. */
	final List listFiles(List items, File directory) {
		File[] files = directory.listFiles(new DataFileFilter(this));
		if (files != null) {
			for (File file : files) {
				items.add(file);
			}
		}
		return items;
	}

	/** A null list keeps the current items and only invalidates. */
	final synchronized void setItems(List items) {
		if (items != null) {
			this.items = items;
			notifyDataSetChanged();
		} else {
			notifyDataSetInvalidated();
		}
	}

	@Override
	public final synchronized int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final synchronized Object getItem(int position) {
		return items != null ? (File) items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.backup_list_adapter, parent, false);
		}
		File file = (File) getItem(position);
		((TextView) view.findViewById(R.id.backup_list_adapter_name)).setText(file.getName());
		((TextView) view.findViewById(R.id.backup_list_adapter_date)).setText(MiscUtils.formatDateTime(new Date(file.lastModified())));
		((TextView) view.findViewById(R.id.backup_list_adapter_size)).setText(MiscUtils.formatSize(file.length()));
		return view;
	}
}
