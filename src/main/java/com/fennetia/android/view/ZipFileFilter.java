/*
 * Accepts any path ending in .zip in any letter case, such as A.ZIP; folders with such names pass
 * too.
 */
package com.fennetia.android.view;

import java.io.File;
import java.io.FileFilter;

final class ZipFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.toString().toLowerCase().endsWith(".zip");
    }

    ZipFileFilter(ThemeGalleryAdapter owner) {
        this.owner = owner;
    }

    final ThemeGalleryAdapter owner;
}
