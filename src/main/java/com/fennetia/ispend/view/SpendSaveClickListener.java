/*
 * Saves the spend form. The amount text is normalized and range checked, every field is read, and
 * inside one transaction the row is inserted in mode 1 or updated in mode 2 while its image file
 * is written or deleted. On success the app gets event 2 and the activity finishes with RESULT_OK.
 * On any exception the activity stays open and shows the error.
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

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.ExchangeRate;

import java.io.File;
import java.io.FileOutputStream;

final class SpendSaveClickListener implements View.OnClickListener {

	final SpendActivity activity;

	SpendSaveClickListener(SpendActivity activity) {
		super();
		this.activity = activity;
	} // SpendSaveClickListener

	public final void onClick(View v) {
		CharSequence message = null;
		try {
			// validate amount
			StringBuffer amountString = new StringBuffer(
					activity.amountField.getText().toString().replace(",", ""));
			// Leading zeros are dropped unless the decimal mark follows them: "007.50" becomes
			// "7.50", while "0.50" is kept.
			while (amountString.length() > 0
					&& amountString.charAt(0) == '0'
					&& amountString.length() > 1
					&& amountString.charAt(1) != '.')
				amountString.deleteCharAt(0);
			// When there is a decimal mark, trailing zeros are removed and then a bare mark, so
			// "7.50" becomes "7.5" and "3.00" becomes "3".
			if (amountString.indexOf(".") >= 0) {
				while (amountString.charAt(amountString.length() - 1) == '0')
					amountString.deleteCharAt(amountString.length() - 1);
				if (amountString.charAt(amountString.length() - 1) == '.')
					amountString.deleteCharAt(amountString.length() - 1);
			} // if
			int integerPartLength = 0;
			int fractionalPartLength = 0;
			int indexOfDecimalMark = amountString.indexOf(".");
			if (indexOfDecimalMark >= 0) {
				integerPartLength = indexOfDecimalMark;
				fractionalPartLength = amountString.length() - indexOfDecimalMark
						- 1;
			} else
				integerPartLength = amountString.length();
			// At most 8 integer and 2 fraction digits pass: "123456789" fails with 9 integer
			// digits, and so does "1.234". The limit 8 is also filled into the error text.
			if (integerPartLength > 8 || fractionalPartLength > 2)
				throw new Exception(String.format(String
						.valueOf(activity
								.getText(R.string.message_spend_amount_out_of_range)),
						8));
			// retrieve image
			Bitmap bitmap = null;
			if (activity.imageView.getDrawable() instanceof BitmapDrawable)
				bitmap = ((BitmapDrawable) activity.imageView.getDrawable())
						.getBitmap();
			// prepare data
			String id = activity.idField.getText().toString().trim();
			String category = null;
			// A category entry may be a record or a plain string; a record with a blank title
			// leaves category null.
			if (activity.categorySpinner.getSelectedItem() instanceof BackupRecord) {
				BackupRecord record = (BackupRecord) activity.categorySpinner
						.getSelectedItem();
				if (record.getTitle() != null
						&& record.getTitle().trim().length() > 0)
					category = record.getTitle().trim();
			} else if (activity.categorySpinner.getSelectedItem() instanceof String) {
				category = ((String) activity.categorySpinner.getSelectedItem())
						.trim();
			} // if
			String item = activity.itemField.getText().toString().trim();
			Long date = MiscUtils.parseDate(
					activity.dateField.getText().toString().trim()).getTime();
			String currency = null;
			if (activity.currencySpinner.getSelectedItem() instanceof ExchangeRate) {
				ExchangeRate rate = (ExchangeRate) activity.currencySpinner
						.getSelectedItem();
				if (rate.getCode() != null && rate.getCode().trim().length() > 0)
					currency = rate.getCode().trim();
			} // if
			// Only the check above uses the comma-free text; the stored amount is parsed from the
			// field itself with the shared amount format.
			Double amount = SpendActivity.amountFormat.parse(
					activity.amountField.getText().toString().trim())
					.doubleValue();
			String note = activity.noteField.getText().toString().trim();
			long modifyTimestamp = System.currentTimeMillis();
			// retrieve database
			SQLiteDatabase db = activity.db.getDatabase();
			// The row and the image file change together: if the image write throws,
			// setTransactionSuccessful is skipped and endTransaction rolls the row back.
			db.beginTransaction();
			try {
				// update row
				ContentValues values = new ContentValues();
				values.put("category", category);
				values.put("item", item);
				values.put("date", date);
				values.put("currency", currency);
				values.put("amount", amount);
				values.put("note", note);
				values.put("modify_ts", modifyTimestamp);
				// update or insert row
				if (activity.mode == 1) {
					// generate unique id
					id = Long.toString(System.currentTimeMillis(), 36);
					// New ids are the current millisecond time written in base 36, and the same id
					// names the image file below.
					values.put("_id", id);
					// insert
					db.insertOrThrow("spend", null, values);
					message = activity
							.getText(R.string.message_spend_insert_completed);
				} else if (activity.mode == 2) {
					// update
					db.update("spend", values,
							"_id=?",
							new String[] { id });
					message = activity
							.getText(R.string.message_spend_update_completed);
				} // if
				// In any other mode nothing is written and no toast is shown, but the activity
				// still finishes with RESULT_OK.
				if (activity.mode == 1
						|| activity.mode == 2) {
					File target = new File(activity.spendImageDir, id + ".png");
					// A shown, unrecycled bitmap is written on insert, or on update only when the
					// image changed; otherwise the existing file is kept. With no usable bitmap
					// the file is deleted.
					if (bitmap != null && !bitmap.isRecycled()) {
						if (activity.mode == 1
								|| activity.imageChanged) {
							// make sure that image directory exists
							if (target.getParentFile() != null
									&& !target.getParentFile().exists())
								target.getParentFile().mkdirs();
							// write shown image into file
							FileOutputStream fos = new FileOutputStream(target);
							try {
								Matrix matrix = activity.imageView
										.getImageMatrix();
								// The PNG is a render of the view itself: the bitmap is drawn
								// through the view's image matrix onto a canvas of the view's
								// width and height, so it keeps the on-screen scaling and
								// cropping.
								Bitmap barcodeScreen = Bitmap.createBitmap(
										activity.imageView.getWidth(),
										activity.imageView.getHeight(),
										Bitmap.Config.ARGB_8888);
								Canvas canvas = new Canvas(barcodeScreen);
								canvas.drawBitmap(bitmap, matrix, null);
								barcodeScreen.compress(Bitmap.CompressFormat.PNG,
										100, fos);
								barcodeScreen.recycle();
								fos.flush();
							} finally {
								fos.close();
							} // try
							// The flag is cleared only after a complete write, so a failed write
							// leaves the image marked as changed.
							activity.imageChanged = false;
						} // if
					} else
						target.delete();
				} // if
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
			} // try
			((ManagedApplication) activity.getApplication()).dispatchEvent(2);
			Intent intent = new Intent();
			intent.putExtras(activity.getIntent());
			// close this window
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} catch (Exception e) {
			Log.e("iSpend", e.getMessage(), e);
			message = activity.getText(R.string.message_operation_failed)
					+ "\n" + e.getMessage();
		} // try
		// On success this shows the insert or update message after finish has been called; on
		// failure it shows the error text.
		if (message != null)
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	} // onClick

} // SpendSaveClickListener
