/*
 * List adapter showing PNG files, each row with a thumbnail, the file name and the formatted size.
 * A caller first fills a fresh list with listPngFiles, then hands it to setItems, which clears the
 * thumbnail cache and notifies observers. getView creates one ThumbnailLoader on first use and
 * reuses it for every row. The item list is guarded by this adapter's monitor and, while it is
 * scanned or swapped in, by the list's own lock.
 */
package com.fennetia.ispend.view;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.io.File;
import java.util.List;

final class FileIconAdapter extends BaseAdapter {

   final IconActivity activity;

   private ThumbnailLoader thumbnailLoader;

   /**
    * Raw list of File entries; while it is null, getCount reports zero rows.
    */
   private List items;

   private FileIconAdapter(IconActivity activity) {
      this.activity = activity;
   }

   FileIconAdapter(IconActivity activity, byte ignored) {
      this(activity);
   }

   /** Adds the PNG files found at the given directory (or the file itself) to the list. */
   public final List listPngFiles(List items, File directory) {
      // A null list comes back as null with nothing scanned. Otherwise matches are appended to
      // what the list already holds, under the list's lock.
      if (items != null) {
         synchronized (items) {
            File[] files;

            // For a directory, only its .png entries are taken. A single file counts only if its
            // path ends in .png in any case, so a.PNG is added alone. A null directory adds
            // nothing.
            if (directory != null) {
               if (directory.isDirectory()) {
                  files = directory.listFiles(new PngFileFilter(this));

               } else if (directory.toString().toLowerCase().endsWith(".png")) {
                  files = new File [] { directory };

               } else {
                  files = new File [0];
               }
            } else {
               files = null;
            }

            // listFiles returns null when the directory cannot be read, so both null and empty
            // results add nothing.
            if (files != null && files.length > 0) {
               for (File file : files) {
                  items.add(file);
               }
            }
         }
      } else {
         items = null;
      }

      return items;
   }

   /**
    * A null list only invalidates and keeps the old items. A failure while swapping also
    * invalidates, and the error is logged.
    */
   public final synchronized void setItems(List items) {
      if (items != null) {
         synchronized (items) {
            try {
               // Cached thumbnails are dropped before the new list takes effect.
               if (this.thumbnailLoader != null) {
                  this.thumbnailLoader.clearCache();
               }

               this.items = items;

               notifyDataSetChanged();

            } catch (Exception e) {
               Log.e("iSpend", e.getMessage(), e);

               notifyDataSetInvalidated();
            }
         }
      } else {
         notifyDataSetInvalidated();
      }
   }

   @Override
   public final synchronized int getCount() {
      return items != null ? items.size() : 0;
   }

   @Override
   public final synchronized Object getItem(int pos) {
      // Entries must be File objects or the cast throws; a position outside the list also throws.
      return items != null ? (File) items.get(pos) : null;
   }

   @Override
   public final long getItemId(int pos) {
      return pos;
   }

   @Override
   public final View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;

      if (view == null) {
         view = LayoutInflater.from(activity).inflate(R.layout.icon_adapter,
               parent, false);
      }

      ImageView thumbnailView = (ImageView) view
            .findViewById(R.id.icon_adapter_thumbnail);

      TextView fileView = (TextView) view.findViewById(R.id.icon_adapter_file);
      TextView sizeView = (TextView) view.findViewById(R.id.icon_adapter_size);

      // The loader is built once, from the layout width and height of the first row's thumbnail
      // view, and all later rows use that same size.
      if (this.thumbnailLoader == null) {
         ViewGroup.LayoutParams params = thumbnailView.getLayoutParams();

         this.thumbnailLoader = new ThumbnailLoader(activity, params.width,
               params.height);
      }

      Object obj = getItem(position);

      // A null or non-File item blanks the name and size and gives the loader null for the
      // thumbnail.
      if (obj instanceof File) {
         this.thumbnailLoader.displayImage(thumbnailView, obj);

         fileView.setText(((File) obj).getName());
         sizeView.setText(MiscUtils.formatSize(((File) obj).length()));

      } else {
         this.thumbnailLoader.displayImage(thumbnailView, null);

         fileView.setText("");
         sizeView.setText("");
      }

      return view;
   }
}
