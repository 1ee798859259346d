package com.fennetia.ispend.view;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts any path ending in .png in any letter case, directories included.
 */
public class PngFileFilter2 implements FileFilter {

	final ManagedApplication application;

	PngFileFilter2(ManagedApplication application) {
		this.application = application;
	}

	public final boolean accept(File file) {
		return file.toString().toLowerCase().endsWith(".png");
	}
}
