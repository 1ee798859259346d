package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.fennetia.android.StringIds;

import java.io.File;
import java.util.ArrayList;

/**
 * Implementation of an image chooser dialog.<br>
 * <br>
 * 
 *
 */
public final class ImageChooserDialog extends AlertDialog
							implements DialogInterface.OnClickListener, View.OnClickListener {
	Context context;
	private ListView gridView;

	/**
	 * Number of columns for the image grid<br>
	 * <br>
	 * <b>For internal use only</b><br>
	 * 
	 */
	int columns;

	private OnImageSelectedListener listener;
	private DialogInterface.OnClickListener negativeListener;

	/**
	 * Size of the thumbnail cell (image frame)<br>
	 * <br>
	 * <b>For internal use only</b><br>
	 * 
	 */
	int cellSize;

	private int spacing;

	/**
	 * Constructor
	 * 
	 * @param context Context for the dialog
	 * @param path Image path
	 * @param thumbnailSize Minimum size of a thumbnail in the preview grid
	 * @param gridSpacing The gap between the thumbnails
	 * 
	 *
	 */
	public ImageChooserDialog(Context context, File path, int thumbnailSize, int gridSpacing) {
		super(context);

		this.context = context;

		DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
		int totalWidth = (int)(metrics.widthPixels - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, metrics));

		this.spacing = gridSpacing;
		this.columns = Math.max((totalWidth - this.spacing) / (this.spacing + thumbnailSize), 1);
		this.cellSize = (totalWidth - this.spacing) / this.columns - this.spacing;

		this.gridView = new ListView(getContext());

		this.gridView.setChoiceMode(ListView.CHOICE_MODE_NONE);
		this.gridView.setCacheColorHint(0);
		this.gridView.setDivider(new ColorDrawable(0));
		this.gridView.setDividerHeight(this.spacing);

		ImageGridAdapter imageAdapter = new ImageGridAdapter(this);

		imageAdapter.setImages(imageAdapter.collectImages(new ArrayList(), path));
		this.gridView.setAdapter(imageAdapter);

		setView(this.gridView);
		setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getText(StringIds.cancel), this);
	}

	/**
	 * Shows the dialog
	 * 
	 * @param title Title for the dialog
	 * @param listener OnImageSelectedListener instance which will be notified in case of a successfull image selection
	 * 
	 *
	 */
	public final void showChooser(CharSequence title, OnImageSelectedListener listener) {
		setTitle(title);
		this.listener = listener;
		this.negativeListener = null;

		super.show();
	}

	/**
	 * Intentionally unimplemented<br>
	 * Throws RuntimeException, as the dialogs needs specific data for showing, provided in {@link #showChooser(CharSequence, OnImageSelectedListener)}
	 * 
	 * @throws RuntimeException 
	 * 
	 *
	 */
	public final void show() {
		throw new RuntimeException("For ImageChooser, use show(CharSequence, "
							+ "OnImageSelectedListener, DialogInterface.OnClickListener) instead of show()");
	}

	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * <b>For internal use only</b><br>
	 *
	 */
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			if (this.negativeListener != null) {
				this.negativeListener.onClick(dialog, which);
			}
		}
	}

	/**
	 * {@inheritDoc}<br>
	 * <br>
	 * <b>For internal use only</b><br>
	 *
	 */
	public final void onClick(View view) {
		if (view instanceof ImageView) {
			Object tag = ((ImageView)view).getTag();
			if (tag instanceof File) {
				if (this.listener != null) {
					this.listener.onImageSelected((File)tag);
				}

				dismiss();
			}
		}
	}
}
