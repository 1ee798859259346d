package com.fennetia.ispend.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Browses folders to choose where a file goes: ".." goes up, a folder (shown with a trailing "/")
 * goes in, a file takes its name. The selected path is the current folder plus the file name.
 */
final class FilePicker extends ListView implements AdapterView.OnItemClickListener {

	File directory;

	String fileName;

	FilePicker(Context context, File selected) {
		super(context);
		this.directory = selected.getAbsoluteFile().getParentFile();
		this.fileName = selected.getName();
		setOnItemClickListener(this);
		showDirectory();
	}

	final String getSelectedPath() {
		return new File(directory, fileName).getPath();
	}

	private void showDirectory() {
		ArrayList<String> entries = new ArrayList<String>();
		if (directory.getParentFile() != null) {
			entries.add("..");
		}
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				entries.add(file.isDirectory() ? file.getName() + "/" : file.getName());
			}
		}
		setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, entries));
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		String entry = (String) parent.getItemAtPosition(position);
		if ("..".equals(entry)) {
			directory = directory.getParentFile();
		} else if (entry.endsWith("/")) {
			directory = new File(directory, entry.substring(0, entry.length() - 1));
		} else {
			fileName = entry;
			return;
		}
		showDirectory();
	}
}
