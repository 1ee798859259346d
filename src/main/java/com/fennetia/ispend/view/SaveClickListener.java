/*
 * Saves the category form into the "category" table, writes or removes the category's PNG icon,
 * and then closes the activity with RESULT_OK. Field values are trimmed, and the activity's mode
 * selects insert or update. The icon file is handled inside the same database transaction, so an
 * I/O error there rolls back the row change. Any exception is caught, logged and shown as a toast,
 * and the activity then stays open.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.fennetia.ispend.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Listener for "Save" event. Means that user wants to save changes in edited category.
 */
final class SaveClickListener implements View.OnClickListener {

	//****************************************************************************************************
	// SUPER CLASS REFERENCES
	//****************************************************************************************************
	// The parent activity
	final CategoryActivity activity;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param parent The parent activity
	 */
	SaveClickListener(final CategoryActivity parent) {
		super();
		this.activity = parent;
	}

	//****************************************************************************************************
	// CALLBACKS
	//****************************************************************************************************
	/**
	 * Event handler "onClick".
	 * @param v The clicked view
	 */
	@Override
	public final void onClick(final View v) {
		CharSequence resultMsg = null;

		try {
			// Prepare data
			final Bitmap bmp =	this.activity.imageView.getDrawable() instanceof BitmapDrawable ?
									    					((BitmapDrawable) this.activity.imageView.getDrawable()).getBitmap() : null;
			String id = this.activity.idField.getText().toString().trim();
			final String parent = this.activity.parentField.getText().toString().trim();
			final String name = this.activity.nameField.getText().toString().trim();
			final String tag = this.activity.tagField.getText().toString().trim();
			final String note = this.activity.noteField.getText().toString().trim();
			final long time = System.currentTimeMillis();

			// Insert or update category
			final SQLiteDatabase writable = this.activity.dbHelper.getDatabase();
			writable.beginTransaction();
		    try {
		    	final ContentValues cv = new ContentValues();
		    	// A blank parent is stored as NULL, which the chooser's top-level filter "parent
		    	// IS NULL OR LENGTH(TRIM(parent)) <= 0" also accepts.
		    	cv.put("parent", parent.trim().length() > 0 ? parent.trim() : null);
		    	cv.put("name", name);
		    	cv.put("tag", tag);
		    	cv.put("note", note);
		    	cv.put("modify_ts", time);

		    	// Mode 1 inserts, mode 2 updates
		    	if (this.activity.mode == 1) {
		    		// Generate id if none is given
		    		id = id.length() > 0 ? id :  Long.toString(System.currentTimeMillis(), 36);
		    		// Only inserts put the id into the values. It is either typed by the user or
		    		// generated from the clock in base 36, so 1296 would become "100". Updates
		    		// match on the id in the WHERE clause instead.
		    		cv.put("_id", id);

		    		// insertOrThrow throws on a failed insert, such as a constraint violation on
		    		// an existing id. That jumps to the catch, skips finish() and leaves the
		    		// transaction unmarked, so it rolls back.
		    		writable.insertOrThrow("category", null, cv);
		    		resultMsg = this.activity.getText(R.string.message_category_insert_completed);

		    	} else if (this.activity.mode == 2) {
		    		// An id that matches no row updates nothing and throws nothing, so the success
		    		// message is still shown.
		    		writable.update("category",
									    			cv,
									    			"_id=?",
									    			new String[] {id});
		    		resultMsg = this.activity.getText(R.string.message_category_update_completed);
		    	}

		    	// Write/remove icon file
				if (this.activity.mode == 1 || this.activity.mode == 2) {
                    // The icon is named after the row id, which is the same name
                    // CategoryIconLoader looks up when drawing the chooser list.
                    final File iconFile = new File(this.activity.categoryDir, id + ".png");
                    if (bmp != null && !bmp.isRecycled()) {
                        // Only a changed image is rewritten; an unchanged bitmap leaves the
                        // existing file as it is.
                        if (this.activity.imageChanged) {
                            // Make sure icon directory exists to store icon
                            if (iconFile.getParentFile() != null && !iconFile.getParentFile().exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                iconFile.getParentFile().mkdirs();
                            }

                            // Write adjusted bitmap from image view
                            final FileOutputStream fos = new FileOutputStream(iconFile);
                            try {
                                final Matrix matrix =   this.activity.imageView.getImageMatrix();
                                // Drawing through the view's image matrix onto a bitmap the size
                                // of the view saves exactly the scaled and cropped area the user
                                // sees, not the full source bitmap.
                                final Bitmap cropped =  Bitmap.createBitmap(this.activity.imageView.getWidth(),
                                                                            this.activity.imageView.getHeight(),
                                                                            Bitmap.Config.ARGB_8888);
                                final Canvas canvas =   new Canvas(cropped);
                                canvas.drawBitmap(bmp, matrix, null);

                                cropped.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                cropped.recycle();
                                fos.flush();

                            } finally {
                                fos.close();
                            }

                            // Cleared so that a later save without a new image skips the rewrite.
                            this.activity.imageChanged = false;  // done
                        }
                    } else {
                        //noinspection ResultOfMethodCallIgnored
                        iconFile.delete();
                    }
				}

		        // Reached only after both the row write and the icon step succeeded; otherwise
		        // endTransaction rolls everything back.
		        writable.setTransactionSuccessful();

		    } finally {
		      writable.endTransaction();
		    }

			// Return success result
		    final Intent resultIntent = new Intent();
		    // The caller's extras are handed back unchanged in the result.
		    resultIntent.putExtras(this.activity.getIntent().getExtras());
			this.activity.setResult(Activity.RESULT_OK, resultIntent);
			// Also runs when the mode matched neither branch, since no exception was raised;
			// nothing is written and no toast appears in that case.
			this.activity.finish();

		} catch (final Exception ex) {
			Log.e("iSpend", ex.getMessage(), ex);
			resultMsg =	this.activity.getText(R.string.message_operation_failed) +
						    			"\n" +
						    			ex.getMessage();
		}

		// Show toast with result message
		if (resultMsg != null) {
			Toast.makeText(this.activity, resultMsg, Toast.LENGTH_LONG).show();
		}
	}

}
