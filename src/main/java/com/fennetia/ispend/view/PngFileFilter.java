/*
 * File filter that accepts any path ending in .png in any letter case; it does not check whether
 * the path is a directory.
 */
package com.fennetia.ispend.view;

import java.io.File;
import java.io.FileFilter;

final class PngFileFilter implements FileFilter {

   final FileIconAdapter adapter;

   PngFileFilter(FileIconAdapter adapter) {
      this.adapter = adapter;
   }

   @Override
   public final boolean accept(File file) {
      return file.toString().toLowerCase().endsWith(".png");
   }
}
