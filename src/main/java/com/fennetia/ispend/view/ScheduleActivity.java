/*
 * Shows one schedule in a form, lets the user edit it and its picture, and writes it back to the
 * "schedule" table. onCreate reads a MODE and a serialized ScheduleRecord from the intent extras,
 * wires the picker listeners, and fills the category, currency and frequency spinners. It then
 * copies each record field into its widget, falling back to defaults where a field is missing.
 * onActivityResult decodes a picked or camera image, setImage frames it with a centre-crop matrix,
 * and imageChanged tells saveSchedule whether the stored PNG must be rewritten after the row is
 * inserted or updated inside one transaction.
 */
package com.fennetia.ispend.view;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.CancelableSpinner;
import com.fennetia.android.view.ExpandableSpinner;
import com.fennetia.android.view.ScrollableImageView;
import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;
import com.fennetia.ispend.backup.ScheduleRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * This class implements the activity to view, insert or update a schedule.
 */
public class ScheduleActivity extends ManagedActivity implements AdapterView.OnItemSelectedListener, Titled {

  /**
   * Used with a BigDecimal built from String.valueOf(amount) and stripped of trailing zeros, so
   * 1500.0 shows as "1,500" and 12.50 as "12.5"; at most two fraction digits are kept.
   */
  static final DecimalFormat amountFormat = new DecimalFormat("##,###,###.##");

  /**
   * 0 shows the record read-only, 1 inserts a new row (the default without extras), 2 updates the
   * row whose id is passed to saveSchedule.
   */
  int mode;
  /**
   * Source of every initial form value; null when the intent has no extras, and each field load
   * then falls back to a default.
   */
  ScheduleRecord schedule;
  private File cacheDir;
  private File imageDir;
  /**
   * Fixed file in the data directory that request code 1 reads back in onActivityResult.
   */
  File cameraFile;
  DatabaseHelper dbHelper;
  /**
   * When set, receives every activity result after this activity's own handling, including results
   * that are not RESULT_OK.
   */
  TextInputDialog resultHandler;

  private AdView adView;

  private Button backButton;
  private TextView titleView;
  ScrollableImageView imageView;
  /**
   * Set true by each image pick; in update mode the PNG is rewritten only when this is true, while
   * insert mode always writes it.
   */
  private boolean imageChanged;
  EditText idText;
  ExpandableSpinner categorySpinner;
  EditText itemText;
  EditText dateText;
  TableRow currencyRow;
  CancelableSpinner currencySpinner;
  EditText amountText;
  TextView amountCurrencyText;
  EditText noteText;
  CheckBox repeatCheckBox;
  LinearLayout frequencyLayout;
  EditText intervalText;
  CancelableSpinner frequencyTypeSpinner;
  EditText timesText;
  EditText invokedText;
  private LinearLayout optionLayout;
  private Button saveButton;
  private Button cancelButton;

  /**
   * Called when the activity is first created.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(R.layout.schedule);

    this.dbHelper = new DatabaseHelper(this);

    this.cacheDir = DatabaseHelper.getDataDirectory(this);
    // Images live in the "schedule" subfolder of the data directory as <id>.png, the same folder
    // ScheduleListActivity keeps as scheduleDir.
    this.imageDir = new File(this.cacheDir, "schedule");
    this.cameraFile = new File(this.cacheDir, "camera.tmp");

    // initializes status via extras
    Bundle extras = this.getIntent().getExtras();
    this.mode = extras != null ? extras.getInt("MODE") : 1;
    this.schedule = extras != null ? (ScheduleRecord) extras.getSerializable("SCHEDULE") : null;

    // obtains references to displayable components
    this.backButton = (Button) this.findViewById(R.id.option_back);
    this.titleView = (TextView) this.findViewById(R.id.title_schedule);
    this.imageView = (ScrollableImageView) this.findViewById(R.id.schedule_image);
    this.idText = (EditText) this.findViewById(R.id.schedule_id);
    this.categorySpinner = (ExpandableSpinner) this.findViewById(R.id.schedule_category);
    this.itemText = (EditText) this.findViewById(R.id.schedule_item);
    this.dateText = (EditText) this.findViewById(R.id.schedule_date);
    this.currencyRow = (TableRow) this.findViewById(R.id.schedule_currency_row);
    this.currencySpinner = (CancelableSpinner) this.findViewById(R.id.schedule_currency);
    this.amountText = (EditText) this.findViewById(R.id.schedule_amount);
    this.amountCurrencyText = (TextView) this.findViewById(R.id.schedule_amount_currency);
    this.noteText = (EditText) this.findViewById(R.id.schedule_note);
    this.repeatCheckBox = (CheckBox) this.findViewById(R.id.schedule_repeatedly);
    this.frequencyLayout = (LinearLayout) this.findViewById(R.id.schedule_frequency);
    this.intervalText = (EditText) this.findViewById(R.id.schedule_frequency_interval);
    this.frequencyTypeSpinner = (CancelableSpinner) this.findViewById(R.id.schedule_frequency_type);
    this.timesText = (EditText) this.findViewById(R.id.schedule_frequency_times);
    this.invokedText = (EditText) this.findViewById(R.id.schedule_invoked);
    this.optionLayout = (LinearLayout) this.findViewById(R.id.schedule_option);
    this.saveButton = (Button) this.findViewById(R.id.option_save);
    this.cancelButton = (Button) this.findViewById(R.id.option_cancel);

    // The frequency controls start disabled and greyed out.
    this.setViewsEnabled(this.frequencyLayout, false);

    // bind components to their listeners
    this.backButton.setOnClickListener(new ScheduleCloseListener(this));
    this.imageView.setOnClickListener(new ImageSourceDialogListener(this));
    this.itemText.setOnClickListener(new ItemPickerClickListener(this));
    this.dateText.setOnClickListener(new DatePickerClickListener(this));
    // The activity itself handles currency selection, keeping the currency label beside the amount
    // in step with the spinner.
    this.currencySpinner.setOnItemSelectedListener(this);
    this.amountText.setOnClickListener(new AmountPickerClickListener(this));
    this.noteText.setOnClickListener(new NotePickerClickListener(this));
    this.repeatCheckBox.setOnCheckedChangeListener(new ScheduleCheckedListener(this));
    this.intervalText.setOnClickListener(new FrequencyIntervalClickListener(this));
    this.timesText.setOnClickListener(new TimesClickListener(this));
    this.saveButton.setOnClickListener(new ScheduleSaveListener(this));
    this.cancelButton.setOnClickListener(new ScheduleCancelButtonListener(this));

    // intializes category spinner
    final CategorySpinnerAdapter categoryAdapter = new CategorySpinnerAdapter(this, this.dbHelper, "weight DESC, name ASC");
    this.categorySpinner.setExpandableAdapter(categoryAdapter);

    try {
      // A failed query is only logged; the spinner may then be empty, and the category lookup
      // below finds no match.
      categoryAdapter.swapState(categoryAdapter.applyQuery(new CategoryQuery2()));
    } catch (Exception e) {
      Log.e("iSpend", e.getMessage(), e);
    }

    // intializes currency spinner
    final CurrencySpinnerAdapter currencyAdapter = new CurrencySpinnerAdapter(this, this.dbHelper, "_id ASC");
    currencyAdapter.registerDataSetObserver(new ScheduleListObserver(this));
    this.currencySpinner.setAdapter(currencyAdapter);

    try {
      currencyAdapter.setQuery(currencyAdapter.refreshQuery(new CurrencyQuery()));
    } catch (Exception e) {
      Log.e("iSpend", e.getMessage(), e);
    }

    // intializes frequency type
    final StringMapAdapter frequencyAdapter = new StringMapAdapter(this, (byte) 0);
    this.frequencyTypeSpinner.setAdapter(frequencyAdapter);

    // LinkedHashMap keeps insertion order, so the spinner lists day, week, month and year under
    // keys 1 to 4; no entry has key 0.
    LinkedHashMap<Integer, String> values = new LinkedHashMap<Integer, String>();

    values.put(1, this.getText(R.string.schedule_frequency_type_day).toString());
    values.put(2, this.getText(R.string.schedule_frequency_type_week).toString());
    values.put(3, this.getText(R.string.schedule_frequency_type_month).toString());
    values.put(4, this.getText(R.string.schedule_frequency_type_year).toString());

    frequencyAdapter.setItems(values);

    // gets schedule id to load image
    String id = this.schedule != null && this.schedule.getId() != null ? this.schedule.getId() : null;

    // loads schedule image
    Bitmap bitmap = null;

    // Frees any bitmap already held by the view before a new one is loaded.
    this.recycleImage();

    if (id != null) {
      try {
        File file = new File(this.imageDir, id + ".png");

        if (file.exists() && file.canRead()) {
          ViewGroup.LayoutParams params = this.imageView.getLayoutParams();

          // The stored PNG is decoded at the view's layout width and height.
          bitmap = MiscUtils.decodeBitmapFromFile(file, params.width, params.height);
        }
      } catch (Exception e) {
        Log.e("iSpend", e.getMessage(), e);
      }
    }

    this.setImage(bitmap);

    // Loading the stored image is not a change, so an update without a new pick leaves the PNG
    // file untouched.
    this.imageChanged = false;

    // loads schedule id
    this.idText.setText(this.schedule != null && this.schedule.getId() != null ?
        this.schedule.getId() :
        "");

    // Shared by the category and currency searches; it is reset before the currency search.
    boolean found = false;

    // loads schedule category
    if (this.schedule != null && this.schedule.getCategory() != null && this.schedule.getCategory().trim().length() > 0) {
      String key = this.schedule.getCategory().trim();

      for (int i = 0; !found && i < categoryAdapter.getGroupCount(); i++) {
        String category = null;

        if (categoryAdapter.getGroup(i) instanceof BackupRecord) {
          String temp = ((BackupRecord) categoryAdapter.getGroup(i)).getTitle();

          if (temp != null) {
            category = temp.trim();
          }
        } else if (categoryAdapter.getGroup(i) instanceof String) {
          category = ((String) categoryAdapter.getGroup(i)).trim();
        }

        if (category != null && category.equals(key)) {
          this.categorySpinner.setGroupAndChildSelection(i, -1);

          found = true;

          break;
        } else {
          // Children are searched only when the group title differs, and only BackupRecord
          // children can match.
          for (int j = 0; !found && j < categoryAdapter.getChildrenCount(i); j++) {
            category = null;

            if (categoryAdapter.getChild(i, j) instanceof BackupRecord) {
              String temp = ((BackupRecord) categoryAdapter.getChild(i, j)).getTitle();

              if (temp != null) {
                category = temp.trim();
              }
            }

            if (category != null && category.equals(key)) {
              this.categorySpinner.setGroupAndChildSelection(i, j);

              found = true;

              break;
            }
          }
        }
      }

      if (!found) {
        Toast message = Toast.makeText(this, R.string.message_schedule_category_set_to_default, Toast.LENGTH_LONG);

        message.show();
      }
    }

    // loads schedule item
    this.itemText.setText(this.schedule != null && this.schedule.getItem() != null ?
        this.schedule.getItem() :
        "");

    // loads schedule date
    this.dateText.setText(
        MiscUtils.formatDate(this.schedule != null && this.schedule.getDate() != null ?
            new Date(this.schedule.getDate()) :
            MiscUtils.today()));

    // loads schedule currency
    found = false;

    // An exact code match against the ExchangeRate rows selects that currency; otherwise the first
    // base-currency row is selected and a warning is shown. A record without any currency also
    // falls back to the base row, but the warning appears only when a record was passed in.
    if (this.schedule != null && this.schedule.getCurrency() != null && this.schedule.getCurrency().trim().length() > 0) {
      String currency = this.schedule.getCurrency().trim();

      for (int i = 0; !found && i < currencyAdapter.getCount(); i++) {
        Object record = currencyAdapter.getItem(i);

        if (record instanceof ExchangeRate && currency.equals(((ExchangeRate) record).getCode())) {
          this.currencySpinner.setSelection(i);

          found = true;

          break;
        }
      }

      if (!found) {
        for (int i = 0; i < currencyAdapter.getCount(); i++) {
          Object record = currencyAdapter.getItem(i);

          if (record instanceof ExchangeRate && ((ExchangeRate) record).getBase()) {
            this.currencySpinner.setSelection(i);

            break;
          }
        }

        Toast message = Toast.makeText(this, R.string.message_schedule_currency_set_to_default, Toast.LENGTH_LONG);

        message.show();
      }
    } else {
      for (int i = 0; i < currencyAdapter.getCount(); i++) {
        Object record = currencyAdapter.getItem(i);

        if (record instanceof ExchangeRate && ((ExchangeRate) record).getBase()) {
          this.currencySpinner.setSelection(i);

          if (this.schedule != null) {
            Toast message = Toast.makeText(this, R.string.message_schedule_currency_set_to_default, Toast.LENGTH_LONG);

            message.show();
          }

          break;
        }
      }
    }

    // Called directly so the amount's currency label is set now from the chosen row, without
    // depending on the spinner's listener callback.
    this.onItemSelected(this.currencySpinner, null, this.currencySpinner.getSelectedItemPosition(), this.currencySpinner.getSelectedItemId());

    // loads schedule amount
    this.amountText.setText(
        this.schedule != null && this.schedule.getAmount() != null ?
            ScheduleActivity.amountFormat.format(
                new BigDecimal(String.valueOf(this.schedule.getAmount())).stripTrailingZeros()) :
            "0"
    );

    // loads schedule note
    this.noteText.setText(this.schedule != null && this.schedule.getNote() != null ?
        this.schedule.getNote() :
        "");

    // loads schedule frequency type

    Integer key = this.schedule != null ? this.schedule.getFrequencyType() : null;

    // A null frequency type is looked up as 0; no entry has that key, so the spinner keeps its
    // default selection.
    for (int i = 0; i < frequencyAdapter.getCount(); i++) {
      Object item = frequencyAdapter.getItem(i);

      if (item instanceof Integer && item.equals(key != null ? key : 0)) {
        this.frequencyTypeSpinner.setSelection(i);

        break;
      }
    }

    // Any non-zero frequency type marks the schedule as repeating and loads its interval and
    // times, with "1" for missing values; otherwise the box is unchecked and both fields are reset
    // to "1".
    if (key != null && !key.equals(0)) {
      this.repeatCheckBox.setChecked(true);

      this.intervalText.setText(
          this.schedule.getFrequencyInterval() != null ? String.valueOf(this.schedule.getFrequencyInterval()) : "1");

      this.timesText.setText(this.schedule.getFrequencyTimes() != null ? String.valueOf(this.schedule.getFrequencyTimes()) : "1");
    } else {
      this.repeatCheckBox.setChecked(false);

      this.intervalText.setText("1");
      this.timesText.setText("1");
    }

    // loads schedule invoked
    this.invokedText.setText(this.schedule != null && this.schedule.getInvoked() != null ?
        String.valueOf(this.schedule.getInvoked()) :
        "0");

    // adjust views based on current mode
    if (this.mode == 0) {
      // adjust title view
      this.titleView.setText(R.string.title_schedule_view);

      // disables data controls
      this.categorySpinner.setEnabled(false);
      this.itemText.setEnabled(false);
      this.dateText.setEnabled(false);
      this.currencySpinner.setEnabled(false);
      this.amountText.setEnabled(false);
      this.noteText.setEnabled(false);
      this.repeatCheckBox.setEnabled(false);

      // hide option menu
      this.optionLayout.setVisibility(View.GONE);
    } else if (this.mode == 1) {
      // adjust title view
      this.titleView.setText(R.string.title_schedule_insert);
    } else if (this.mode == 2) {
      // adjust title view
      this.titleView.setText(R.string.title_schedule_update);
    }

    // ad initialization
    if (!DatabaseHelper.isAdFree(this)) {
      // The ad is shown and loaded only when the app is not ad-free.
      this.adView = (AdView) this.findViewById(R.id.ad_view);

      this.adView.setVisibility(View.VISIBLE);

      this.adView.loadAd(new AdRequest());
    }
  }

  /**
   * Runs inside one transaction. Mode 1 makes a new id from the current millisecond count in base
   * 36 (a 13-digit count gives 8 characters) and inserts; mode 2 updates the row with the given
   * id. The image is then written or deleted. An exception from the insert or the file write skips
   * setTransactionSuccessful, so the row change is rolled back. Returns the completion message, or
   * null in mode 0, in which case no event is dispatched.
   */
  final CharSequence saveSchedule(final Bitmap bitmap, String id, final ContentValues data) throws IOException {
    CharSequence message = null;

    final SQLiteDatabase database = this.dbHelper.getDatabase();

    database.beginTransaction();

    try {
      if (this.mode == 1) {
        // generates schedule item id
        id = Long.toString(System.currentTimeMillis(), 36);

        data.put("_id", id);

        // insertOrThrow raises on failure instead of returning -1, so a failed insert ends the
        // transaction unmarked.
        database.insertOrThrow("schedule", null, data);

        message = this.getText(R.string.message_schedule_insert_completed);
      } else if (this.mode == 2) {
        // An update that matches no row raises no error and still reports completion.
        database.update("schedule", data, "_id=?", new String[]{id});

        message = this.getText(R.string.message_schedule_update_completed);
      }

      if (this.mode == 1 || this.mode == 2) {
        File file = new File(this.imageDir, id + ".png");

        if (bitmap != null && !bitmap.isRecycled()) {
          if (this.mode == 1 || this.imageChanged) {
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
              file.getParentFile().mkdirs();
            }

            // The file is written while the transaction is still open, so an IOException here also
            // rolls back the row.
            FileOutputStream out = new FileOutputStream(file);

            try {
              Matrix matrix = this.imageView.getImageMatrix();

              // Draws the bitmap through the view's current matrix onto a canvas the size of the
              // view, so the PNG keeps the cropped, on-screen framing rather than the full decoded
              // bitmap.
              Bitmap temp = Bitmap.createBitmap(this.imageView.getWidth(), this.imageView.getHeight(), Bitmap.Config.ARGB_8888);

              Canvas canvas = new Canvas(temp);

              canvas.drawBitmap(bitmap, matrix, null);

              // PNG is lossless, so the quality value has no effect.
              temp.compress(Bitmap.CompressFormat.PNG, 100, out);

              temp.recycle();

              out.flush();
            } finally {
              out.close();
            }

            this.imageChanged = false;
          }
        } else {
          // With no live bitmap, any stored image for this id is removed; a missing file is not an
          // error.
          file.delete();
        }
      }

      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }

    // the schedules changed: arm the alarm again, so a schedule due today runs now
    if (message != null && this.getApplication() instanceof ManagedApplication) {
      ((ManagedApplication) this.getApplication()).dispatchEvent(0);
    }

    return message;
  }

  @Override
  protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Only successful results change the image. Request 0 decodes the URI returned in the intent
    // through the content resolver; request 1 decodes the camera file.
    if (resultCode == RESULT_OK) {
      try {
        Bitmap bitmap;

        switch (requestCode) {
          case 0:
            Uri selection = data.getData();

            ContentResolver resolver = this.getContentResolver();

            this.recycleImage();

            bitmap = null;

            try {
              ViewGroup.LayoutParams params = this.imageView.getLayoutParams();

              bitmap = MiscUtils.decodeBitmapFromUri(resolver, selection, params.width, params.height);
            } catch (Exception e) {
              Log.e("iSpend", e.getMessage(), e);
            }

            this.setImage(bitmap);

            // Set even when decoding failed and the view is empty, so a later save deletes the
            // stored PNG.
            this.imageChanged = true;

            break;
          case 1:

            this.recycleImage();

            bitmap = null;

            try {
              if (this.cameraFile.exists() && this.cameraFile.canRead()) {
                ViewGroup.LayoutParams params = this.imageView.getLayoutParams();

                bitmap = MiscUtils.decodeBitmapFromFile(this.cameraFile, params.width, params.height);
              }
            } catch (Exception e) {
              Log.e("iSpend", e.getMessage(), e);
            }

            this.setImage(bitmap);

            this.imageChanged = true;
        }
      } catch (Exception e) {
        Log.e("iSpend", e.getMessage(), e);
      }
    }

    // Every result is also forwarded, whether or not it was OK.
    if (this.resultHandler != null) {
      this.resultHandler.handleActivityResult(requestCode, resultCode, data);
    }
  }

  /**
   * Applies a centre-crop: the larger of the two ratios makes the bitmap cover the box, then it is
   * shifted so it sits centred. For a 200x100 box and a 400x400 bitmap, the scale is max(0.5,
   * 0.25) = 0.5, giving 200x200, and the shift is (0, -50).
   */
  final void setImage(final Bitmap bitmap) {
    this.recycleImage();

    if (bitmap != null) {
      ViewGroup.LayoutParams params = this.imageView.getLayoutParams();

      Matrix matrix = new Matrix();

      float scale = Math.max((float) params.width / (float) bitmap.getWidth(), (float) params.height / (float) bitmap.getHeight());

      matrix.postScale(scale, scale);
      matrix.postTranslate((params.width - (bitmap.getWidth() * scale)) / 2.0f, (params.height - (bitmap.getHeight() * scale)) / 2.0f);

      this.imageView.setImageMatrix(matrix);
    }

    this.imageView.setImageBitmap(bitmap);
  }

  @Override
  public void onItemSelected(final AdapterView<?> parent, final View selected, final int position, final long id) {
    // Shows the trimmed code in brackets, so "USD " gives "(USD)"; a row that is not an
    // ExchangeRate, or a null code, gives "( - )".
    Object record = this.currencySpinner.getItemAtPosition(position);

    if (record instanceof ExchangeRate) {
      this.amountCurrencyText.setText(
          '(' + (((ExchangeRate) record).getCode() != null ? ((ExchangeRate) record).getCode().trim() : " - ") + ')');
    } else {
      this.amountCurrencyText.setText("( - )");
    }
  }

  @Override
  public void onNothingSelected(final AdapterView<?> parent) {
    this.amountCurrencyText.setText("( - )");
  }

  /**
   * Walks the view tree recursively, enabling or disabling each view; every TextView, including
   * EditTexts and buttons, is turned black when enabled and grey when disabled.
   */
  final void setViewsEnabled(final View container, final boolean enabled) {
    container.setEnabled(enabled);

    if (container instanceof TextView) {
      ((TextView) container).setTextColor(enabled ? Color.BLACK : Color.GRAY);
    }

    if (container instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
        this.setViewsEnabled(((ViewGroup) container).getChildAt(i), enabled);
      }
    }
  }

  /**
   * Handles only BitmapDrawable content, and leaves the recycled bitmap attached to the view, so
   * each call is followed by setImage or by destruction.
   */
  private void recycleImage() {
    Bitmap bitmap = this.imageView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) this.imageView.getDrawable()).getBitmap() : null;

    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  @Override
  public final String getThemePack() {
    // Theme pack name; the list screen uses "schedule.list".
    return "schedule";
  }

  @Override
  protected void onDestroy() {
    // The ad and image are released before super.onDestroy; the database helper is closed last and
    // nulled.
    if (this.adView != null) {
      this.adView.destroy();
    }

    this.recycleImage();

    super.onDestroy();

    if (this.dbHelper != null) {
      this.dbHelper.close();
      this.dbHelper = null;
    }
  }
}
