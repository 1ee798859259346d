/*
 * A dialog that lists the PNG files of a directory, or a single PNG file, as a grid of thumbnails
 * and reports the one the user taps. The ListView's adapter turns every cols files into one row of
 * equal square ImageViews. It tags each view with its file and hands it to a BitmapLoader subclass
 * that decodes thumbnails off the UI thread. A tap on a tagged view calls the
 * OnImageSelectedListener and dismisses the dialog, while the negative button forwards to its own
 * listener. The title and listeners are set by show(title, listener, negativeListener), and the
 * plain show() throws.
 */
package com.fennetia.android.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fennetia.android.R;
import com.fennetia.android.utils.Utils;

import java.io.File;
import java.util.ArrayList;

public class ImageChooser extends AlertDialog implements DialogInterface.OnClickListener,
        View.OnClickListener {
    private Activity activity;
    private ListView lvList;
    /**
     * Thumbnails per row, at least 1, set in the constructor from the display width.
     */
    private int cols;
    /**
     * Side in pixels of each square thumbnail view; it is also the size requested from the
     * decoder.
     */
    private int size;
    /**
     * Pixel gap used in the width calculation and as the divider height between rows.
     */
    private int gap;
    private DialogInterface.OnClickListener negativeListener;
    private OnImageSelectedListener onImageSelectedListener;

    //*******************************************************************************************
    // Private classes
    //*******************************************************************************************

    private class ImageLoader extends BitmapLoader {
        /**
         * Gallery icon drawn in grayscale, shown while a thumbnail loads.
         */
        private Bitmap bitmap_loading;
        /**
         * Close/cancel icon, returned for files that are missing or fail to decode.
         */
        private Bitmap bitmap_missing;

        public ImageLoader(Activity activity) {
            super(activity);
            Resources res = activity.getResources();

            Drawable dTemp = res.getDrawable(android.R.drawable.ic_menu_gallery);
            // Drawables with any transparency get ARGB_8888 to keep alpha; opaque ones use
            // RGB_565.
            Bitmap bTemp = Bitmap.createBitmap(dTemp.getIntrinsicWidth(),
                    dTemp.getIntrinsicHeight(), (dTemp.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
            dTemp.setBounds(0, 0, dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight());
            dTemp.draw(new Canvas(bTemp));
            bitmap_loading = Bitmap.createBitmap(bTemp.getWidth(), bTemp.getHeight(),
                    bTemp.getConfig());

            ColorMatrix ftActive = new ColorMatrix();
            // Saturation 0 turns the colour matrix into a grayscale filter, so the copy drawn
            // below is a desaturated version of the icon.
            ftActive.setSaturation(0);
            ColorMatrixColorFilter cfActive = new ColorMatrixColorFilter(ftActive);
            Paint ptActive = new Paint();
            ptActive.setColorFilter(cfActive);
            Canvas tActive = new Canvas(bitmap_loading);
            tActive.drawBitmap(bTemp, 0, 0, ptActive);
            // Only the grayscale copy is kept, so the intermediate bitmap is freed.
            bTemp.recycle();

            dTemp = res.getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
            bitmap_missing = Bitmap.createBitmap(dTemp.getIntrinsicWidth(),
                    dTemp.getIntrinsicHeight(), (dTemp.getOpacity() != PixelFormat.OPAQUE ?
                            Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565));
            dTemp.setBounds(0, 0, dTemp.getIntrinsicWidth(), dTemp.getIntrinsicHeight());
            dTemp.draw(new Canvas(bitmap_missing));
        }

        @Override
        public Bitmap loading() {
            return bitmap_loading;
        }

        @Override
        public Bitmap bitmap(ImageView view, Object source) {
            if (source instanceof File) {
                try {
                    File fImage = (File)source;
                    if (fImage.exists() && fImage.isFile()) {
                        // Runs on the loader's worker thread; the layout params come from
                        // getView(), so the decoder is asked for size by size.
                        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
                        return Utils.decode(fImage, params.width, params.height);
                    }
                } catch (Exception e) {
                    Log.e("AndroidLib", e.getMessage(), e);
                }
                // Reached when the file is absent, is not a regular file, or decoding threw.
                return bitmap_missing;
            }
            // Non-File sources give null, including the null used for empty cells in the last row.
            // The loader shows its placeholder first and then clears the view.
            return null;
        }
    }
    
    // - Adapter
    private class ImageAdapter extends BaseAdapter {
        private ArrayList<File> data = new ArrayList<File>();
        /**
         * One loader per adapter; its cache is emptied on every reset().
         */
        private ImageLoader imageLoader = new ImageLoader(activity);

        @Override
        public int getCount() {
            // Rows are rounded up: 7 files in 3 columns give (7 + 2) / 3 = 3 rows, and no files
            // give 0.
            return (data.size() + (cols - 1)) / cols;
        }

        @Override
        public Object getItem(int position) {
            // Rows have no single item; selection works through click listeners on each ImageView
            // instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row gets cols ImageViews of size by size, each sending clicks to the dialog's
            // onClick(View).
            if (convertView == null) {
                // Create new element
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                
                for (int col = 0; col < cols; col++) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setOnClickListener(ImageChooser.this);
                    imageView.setLayoutParams(new ViewGroup.LayoutParams(size, size));
                    layout.addView(imageView);
                }
                
                convertView = layout;
            }
            
            // Reused rows are rebound here too; caption counts only ImageView children, so it
            // indexes the columns.
            if (convertView instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout)convertView;
                int caption = 0;
                for (int col = 0; caption < cols && col < layout.getChildCount(); col++) {
                    if (layout.getChildAt(col) instanceof ImageView) {
                        ImageView imageView = (ImageView)layout.getChildAt(col);
                        File file = null;
                        // The file index is cols * position + caption, so row 2 with 3 columns
                        // covers indices 6, 7 and 8. With 7 files only index 6 exists, and the
                        // other two cells get a null tag and ignore taps.
                        if ((cols * position + caption) < data.size()) {
                            file = data.get(cols * position + caption); 
                        }
                        // The tag is set before load(), so a tap always sees the file this cell
                        // now shows, even while its bitmap is pending.
                        imageView.setTag(file);
                        imageLoader.load(imageView, file);
                        caption++;
                    }
                }
            }
            
            return convertView;
        }
        
        public void reset(File path) {
            // Drops all cached thumbnails before the file list is rebuilt.
            imageLoader.clear();

            data.clear();
            try {
                File[] files = null;
                if (path != null) {
                    if (path.isDirectory()) {
                        // listFiles() guarantees no order and returns null on an I/O error, and a
                        // null result leaves the list empty.
                        files = path.listFiles();
                    } else {
                        // A non-directory path is treated as a single candidate file.
                        files = new File[] { path };
                    }
                }

                if (files != null && files.length > 0) {
                    int cnt = files.length;
                    for (int t = 0; t < cnt; t++) {
                        File file = files[t];
                        // Case-insensitive match on the whole path string, so both a.png and A.PNG
                        // are kept.
                        if (file.toString().toLowerCase().endsWith(".png")) {
                            data.add(file);
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("AndroidLib", e.getMessage(), e);
                // On failure the list is invalidated and then still reported as changed below,
                // with whatever was gathered.
                notifyDataSetInvalidated();
            }

            notifyDataSetChanged();
        }
    }

    //*******************************************************************************************
    // Constructor
    //*******************************************************************************************

    public ImageChooser(Activity activity, File path, int maxSize, int gap) {
        super(activity);
        this.activity = activity;
        
        DisplayMetrics metrics = this.activity.getResources().getDisplayMetrics();
        int displayWidth = metrics.widthPixels;
        // applyDimension returns a float, and the compound assignment truncates the result back to
        // int, so 20 dp of margin comes off the width.
        displayWidth -= TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, metrics);
        
        // Calculate number of columns and actual image size
        this.gap = gap;
        // With 1020 px left after the margin, gap 10 and maxSize 200 give (1020 - 10) / 210 = 4
        // columns; max keeps at least one column when maxSize is wider than the display.
        this.cols = Math.max((displayWidth - this.gap) / (maxSize + this.gap), 1);
        // Spreads the remaining width over the columns: 1010 / 4 - 10 = 242 px, so size can exceed
        // maxSize.
        this.size = (displayWidth - this.gap) / cols - this.gap;
        
        lvList = new ListView(getContext());
        lvList.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        // A transparent cache hint and divider keep the dialog background behind the rows while
        // scrolling.
        lvList.setCacheColorHint(Color.TRANSPARENT);
        lvList.setDivider(new ColorDrawable(Color.TRANSPARENT));
        lvList.setDividerHeight(this.gap);

        ImageAdapter adapter = new ImageAdapter();
        // Lists and filters the directory synchronously on the constructing thread.
        adapter.reset(path);
        lvList.setAdapter(adapter);
        
        setView(lvList);
        // The button's click comes back to onClick(DialogInterface, int) below.
        setButton(DialogInterface.BUTTON_NEGATIVE,
                getContext().getText(R.string.option_negative), this);
    }

    //*******************************************************************************************
    // Handle UI events
    //*******************************************************************************************

    @Override
    public void onClick(View v) {
        // Only tagged thumbnails act, and empty cells carry a null tag; the listener is notified
        // before the dialog closes.
        if ((v instanceof ImageView) && (v.getTag() instanceof File)) {
            if (onImageSelectedListener != null) {
                onImageSelectedListener.onImageSelected((File)v.getTag());
            }
            dismiss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the negative button is forwarded, and it is the only button set in the constructor.
        if ((which == DialogInterface.BUTTON_NEGATIVE) && (negativeListener != null)) {
            negativeListener.onClick(dialog, which);
        }
    }
    
    /**
     * Always throws; the three-argument show() reaches AlertDialog's show() through super,
     * bypassing this override.
     */
    @Override
    @Deprecated
    public void show() {
        throw new RuntimeException("For ImageChooser, "
                + "use show(CharSequence, OnImageSelectedListener, DialogInterface.OnClickListener)"
                + " instead of show()");
    }

    //*******************************************************************************************
    // Show dialog
    //*******************************************************************************************

    public void show(CharSequence title, OnImageSelectedListener onImageSelectedListener,
            DialogInterface.OnClickListener negativeListener) {
        // The title and listeners are stored before super.show(), so they are in place before the
        // user can tap anything.
        setTitle(title);
        this.onImageSelectedListener = onImageSelectedListener;
        this.negativeListener = negativeListener;
        super.show();
    }

    //*******************************************************************************************
    // Callback for the chooser
    //*******************************************************************************************

    public static interface OnImageSelectedListener {
        /**
         * Receives the file tagged on the tapped thumbnail; it is never null, since only File tags
         * trigger the call.
         */
        public void onImageSelected(File file);
    }
}
