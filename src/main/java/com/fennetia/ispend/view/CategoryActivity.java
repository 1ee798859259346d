/*
 * Edit screen for one category. It reads a mode and a serialized record from the intent extras,
 * fills five text fields and an icon view, and wires listeners for the icon, colour tag, note,
 * save and cancel. The icon is loaded from the category folder by id and scaled by setImage to
 * cover the image view. The icon chooser's callback swaps that icon and sets imageChanged. Fields
 * are package-visible so those listeners can read and change them, and onDestroy recycles the
 * shown bitmap and closes the database helper.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.io.File;

/**
 * Inserts (MODE 1) or updates (MODE 2) one category: id, parent, name, colour tag, note and icon.
 * The category travels in the CATEGORY extra as a BackupRecord: title=_id, filePath=parent,
 * mimeType=name, version=tag, description=note.
 */
public class CategoryActivity extends ManagedActivity implements Titled {

	/**
	 * 1 when the intent has no extras; with extras but no MODE key, getInt yields 0, which still
	 * leaves the id field editable because only 2 disables it.
	 */
	int mode;
	File categoryDir;
	File iconDir;
	DatabaseHelper dbHelper;
	TextInputDialog pickerDialog;

	private AdView adView;

	ImageView imageView;
	/**
	 * False right after the initial load; set to true by the icon chooser callback, including when
	 * the new icon fails to decode.
	 */
	boolean imageChanged;
	EditText idField;
	EditText parentField;
	EditText nameField;
	EditText tagField;
	EditText noteField;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.category);

		this.dbHelper = new DatabaseHelper(this);

		// Per-category icons live here as "<id>.png", while iconDir is the library the chooser
		// browses.
		this.categoryDir = new File(DatabaseHelper.getDataDirectory(this), "category");
		this.iconDir = new File(DatabaseHelper.getDataDirectory(this), "icon");

		final Bundle extras = this.getIntent().getExtras();
		this.mode = extras != null ? extras.getInt("MODE") : 1;
		final BackupRecord category = extras != null ? (BackupRecord) extras.getSerializable("CATEGORY") : null;

		this.imageView = (ImageView) this.findViewById(R.id.category_image);
		this.idField = (EditText) this.findViewById(R.id.category_id);
		this.parentField = (EditText) this.findViewById(R.id.category_parent);
		this.nameField = (EditText) this.findViewById(R.id.category_name);
		this.tagField = (EditText) this.findViewById(R.id.category_tag);
		this.noteField = (EditText) this.findViewById(R.id.category_note);

		this.imageView.setOnClickListener(new CategoryImageClickListener(this));
		this.tagField.setOnClickListener(new CategoryColorClickListener(this));
		this.noteField.setOnClickListener(new NoteClickListener(this));
		this.findViewById(R.id.option_save).setOnClickListener(new SaveClickListener(this));
		this.findViewById(R.id.option_cancel).setOnClickListener(new CancelClickListener(this));

		// Trimmed so stray spaces do not change the icon file name; empty when there is no record
		// or title, which skips the icon lookup below.
		final String id = category != null && category.getTitle() != null ? category.getTitle().trim() : "";
		this.idField.setText(id);
		this.parentField.setText(category != null && category.getFilePath() != null ? category.getFilePath() : "");
		this.nameField.setText(category != null && category.getMimeType() != null ? category.getMimeType() : "");
		// A new category starts with tag "888888" when no record or version is given.
		this.tagField.setText(category != null && category.getVersion() != null ? category.getVersion() : "888888");
		this.noteField.setText(category != null && category.getDescription() != null ? category.getDescription() : "");

		// an update keeps its id: the row is found by it
		this.idField.setEnabled(this.mode != 2);

		// loads the category icon
		Bitmap bitmap = null;
		// For id "food" this looks for category/food.png; a missing or unreadable file leaves
		// bitmap null, so setImage clears the view.
		if (id.length() > 0) {
			final File file = new File(this.categoryDir, id + ".png");
			if (file.exists() && file.canRead()) {
				bitmap = this.decodeIcon(file);
			}
		}
		this.setImage(bitmap);
		// Reset after setImage so the icon shown on open does not count as a change.
		this.imageChanged = false;

		// The ad view is only looked up, shown and loaded when the app is not ad-free; otherwise
		// adView stays null, which onDestroy checks.
		if (!DatabaseHelper.isAdFree(this)) {
			this.adView = (AdView) this.findViewById(R.id.ad_view);
			this.adView.setVisibility(View.VISIBLE);
			this.adView.loadAd(new AdRequest());
		}
	}

	/**
	 * Decodes an icon file at the size of the image view; null when it cannot be read.
	 */
	final Bitmap decodeIcon(final File file) {
		// The target size comes from the view's layout params, so it follows the sizes set in the
		// layout.
		try {
			final ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
			return MiscUtils.decodeBitmapFromFile(file, params.width, params.height);
		} catch (Exception e) {
			// Any decode failure is logged and turned into null, which setImage treats as no
			// image.
			Log.e("iSpend", e.getMessage(), e);
			return null;
		}
	}

	/**
	 * Shows the bitmap scaled to cover the image view and centred in it.
	 */
	final void setImage(final Bitmap bitmap) {
		if (bitmap != null) {
			final ViewGroup.LayoutParams params = this.imageView.getLayoutParams();
			final Matrix matrix = new Matrix();
			// Taking the larger ratio makes the bitmap cover both sides; a 100x100 view and a
			// 200x50 bitmap give max(0.5, 2) = 2, so the bitmap becomes 400x100.
			final float scale = Math.max((float) params.width / (float) bitmap.getWidth(), (float) params.height / (float) bitmap.getHeight());
			matrix.postScale(scale, scale);
			// Centres the scaled bitmap: in the example the offset is ((100 - 400) / 2, (100 -
			// 100) / 2) = (-150, 0), cropping 150 px on each side. The matrix only takes effect
			// when the view's scale type is MATRIX.
			matrix.postTranslate((params.width - (bitmap.getWidth() * scale)) / 2.0f, (params.height - (bitmap.getHeight() * scale)) / 2.0f);
			this.imageView.setImageMatrix(matrix);
		}
		// A null bitmap clears the image and leaves the previous matrix in place.
		this.imageView.setImageBitmap(bitmap);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results reach the picker dialog only once one has been set on this activity.
		if (this.pickerDialog != null) {
			this.pickerDialog.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public final String getThemePack() {
		return "category";
	}

	@Override
	protected void onDestroy() {
		if (this.adView != null) {
			this.adView.destroy();
		}
		// The bitmap is detached from the view before it is recycled, so the view never draws a
		// recycled bitmap.
		final Bitmap bitmap = this.imageView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) this.imageView.getDrawable()).getBitmap() : null;
		this.imageView.setImageBitmap(null);
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		super.onDestroy();
		// Closed after super.onDestroy and then nulled, so a repeated call skips the close.
		if (this.dbHelper != null) {
			this.dbHelper.close();
			this.dbHelper = null;
		}
	}
}
