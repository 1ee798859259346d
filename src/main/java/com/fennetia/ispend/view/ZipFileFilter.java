package com.fennetia.ispend.view;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts any path ending in .zip in any letter case, directories included.
 */
public class ZipFileFilter implements FileFilter {

	final ManagedApplication application;

	ZipFileFilter(ManagedApplication application) {
		this.application = application;
	}

	public final boolean accept(File file) {
		return file.toString().toLowerCase().endsWith(".zip");
	}
}
