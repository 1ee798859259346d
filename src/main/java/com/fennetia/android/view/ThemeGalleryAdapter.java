/*
 * Feeds a ThemeGallery with thumbnails of theme packs stored as zip files. collectPacks adds
 * ThemePack2 objects from a folder or a single zip to a caller-supplied list. setItems swaps that
 * list in after freeing the old packs' bitmaps and the loader cache. getView builds image views
 * sized from the gallery's fields and hands each pack to a ThemeImageLoader created on first use.
 */
package com.fennetia.android.view;

import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.util.List;

final class ThemeGalleryAdapter extends BaseAdapter {
    public final List collectPacks(List list, File file) {
        if (list == null)
            return null;
        synchronized (list) {
            File files[] = null;
            // A folder yields its .zip entries in any letter case, a single path yields itself if
            // it ends in .zip, and anything else, null included, yields nothing.
            if (file != null && file.isDirectory())
                files = file.listFiles(new ZipFileFilter(this));
            else if (file != null
                    && file.toString().toLowerCase().endsWith(".zip"))
                files = (new File[] { file });
            else
                files = new File[] {};
            // listFiles can return null on an I/O error, hence the null check.
            if (files != null && files.length > 0) {
                for (File zipfile : files) {
                    try {
                        list.add(new ThemePack2(zipfile));
                    } catch (Exception e) {
                        // An unreadable or malformed zip is logged and skipped, and the remaining
                        // files still load.
                        Log.e("AndroidLib", e.getMessage(), e);
                    }
                }
            }
        }
        return list;
    }

    public synchronized final void setItems(List items) {
        if (items == null) {
            notifyDataSetInvalidated();
        } else {
            synchronized (items) {
                try {
                    // Old packs' cached bitmaps are recycled and the loader cache cleared before
                    // the swap; passing the current list again still works, since recycled packs
                    // decode afresh on their next load.
                    if (this.items != null)
                        for (ThemePack2 pack : (List<ThemePack2>)this.items)
                            pack.recycle();
                    if (imageLoader != null)
                        imageLoader.clearCache();
                    this.items = items;
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("AndroidLib", e.getMessage(), e);
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    @Override
    public synchronized final int getCount() {
        if (items == null)
            return 0;
        return items.size();
    }

    @Override
    public synchronized final Object getItem(int position) {
        if (items == null)
            return null;
        return (ThemePack2)items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = new ImageView(gallery.getContext());
            ((ImageView)view).setScaleType(ImageView.ScaleType.FIT_XY);
            ((ImageView)view).setColorFilter(0xAAFFFFFF, PorterDuff.Mode.MULTIPLY);
            view.setBackgroundColor(0xFF000000);
            final ViewGroup.LayoutParams layout = view.getLayoutParams();
            if (layout instanceof Gallery.LayoutParams) {
                // Width comes from gallery.unselectedMinScale and height from
                // gallery.unselectedMinAlpha, truncated to int; existing Gallery params are edited
                // in place, other kinds replaced.
                layout.width = (int)gallery.unselectedMinScale;
                layout.height = (int)gallery.unselectedMinAlpha;
            } else {
                view.setLayoutParams(new Gallery.LayoutParams(
                        (int)gallery.unselectedMinScale,
                        (int)gallery.unselectedMinAlpha));
            }
            // Padding order is left, top, right, bottom: itemSpacing, selectedScale,
            // selectedAlpha, animationDuration.
            view.setPadding((int)gallery.itemSpacing,
                    (int)gallery.selectedScale, (int)gallery.selectedAlpha,
                    (int)gallery.animationDuration);
        }

        if (imageLoader == null) {
            // Built on the first getView; a gallery value of 0 or less passes null for that bound,
            // while 120.7 passes 120.
            imageLoader = new ThemeImageLoader(gallery.getContext(),
                    (gallery.unselectedMinScale > 0.0f) ? Integer
                            .valueOf((int)gallery.unselectedMinScale) : null,
                    (gallery.unselectedMinAlpha > 0.0f) ? Integer
                            .valueOf((int)gallery.unselectedMinAlpha) : null);
        }

        imageLoader.displayImage((ImageView)view, getItem(position));

        return view;
    }

    private ThemeGalleryAdapter(ThemeGallery gallery) {
        super();
        this.gallery = gallery;
    }

    /**
     * Package-level entry that delegates to the private constructor; the byte argument is not
     * read.
     */
    ThemeGalleryAdapter(ThemeGallery gallery, byte dummy) {
        this(gallery);
    }

    private List items;
    private ThemeImageLoader imageLoader;
    final ThemeGallery gallery;
}
