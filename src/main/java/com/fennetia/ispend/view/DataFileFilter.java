/*
 * File filter that accepts readable files whose names end in .ispend or .csv. The check ignores
 * case, so "BACKUP.CSV" also matches.
 */
package com.fennetia.ispend.view;

import java.io.File;
import java.io.FileFilter;

final class DataFileFilter implements FileFilter {
    final BackupListAdapter owner;

    DataFileFilter(BackupListAdapter owner) {
        this.owner = owner;
    }

    public final boolean accept(File file) {
        return (file.getName().toLowerCase().endsWith(".ispend")
                || file.getName().toLowerCase().endsWith(".csv"))
                && file.canRead();
    }
}
