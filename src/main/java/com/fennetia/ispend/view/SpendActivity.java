/*
 * Shows one spend record for viewing, inserting or updating, chosen by the MODE extra, with the
 * record taken from the SPEND extra. onCreate fills the category, item, date, currency, amount and
 * note from the record and loads its image from spend/<id>.png under the data directory. When the
 * stored category or currency is not found, it falls back with a toast. An image picked from a
 * content Uri (request 0) or captured to a temporary camera file (request 1) is decoded at the
 * image view's size and sets imageChanged. Field edits, saving and cancelling go to listener
 * objects that each receive this activity, and the currency selection updates the label beside the
 * amount.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.fennetia.ispend.backup.SpendRecord;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

public class SpendActivity extends ManagedActivity implements AdapterView.OnItemSelectedListener, Titled
{
  /**
   * Groups digits in threes and keeps at most two fraction digits, rounding half-even. For
   * example, 1234567.891 formats as 1,234,567.89 in a locale with comma grouping.
   */
  final static DecimalFormat amountFormat = new DecimalFormat("##,###,###.##");

  @Override
  public final String getThemePack()
  {
    return "spend";
  }

  // 0 -- view mode, 1 -- insert mode, 2 -- update mode.
  int mode;
  DatabaseHelper db;
  /**
   * Both live under the data directory. Saved images are named <id>.png inside spendImageDir, and
   * camera captures are read back from camera.tmp.
   */
  File spendImageDir, cameraTempFile;
  private File imageDir;
  private SpendRecord spend;
  private Button backButton;
  private TextView titleView;
  ScrollableImageView imageView;
  EditText idField;
  ExpandableSpinner categorySpinner;
  EditText itemField, dateField;
  TableRow currencyRow;
  CancelableSpinner currencySpinner;
  EditText amountField;
  TextView amountCurrencyView;
  EditText noteField;
  private LinearLayout optionLayout;
  private Button saveButton, cancelButton;
  /**
   * Once non-null, it receives every activity result, whatever the result code.
   */
  TextInputDialog dialog;
  /**
   * Reset to false in onCreate after the stored image is shown. It becomes true whenever an image
   * result arrives, even if decoding failed and the view was cleared.
   */
  boolean imageChanged;
  private AdView adView;

  /**
   * Recycles the bitmap currently shown, then sets the new one. A null bitmap skips the matrix and
   * just clears the view. The layout params' width and height are used as pixel sizes.
   */
  final void showImage(Bitmap bitmap)
  {
    // Clear image.
    clearImage();
    if (bitmap != null)
    {
      // Scale to cover the view and center the bitmap.
      ViewGroup.LayoutParams layout = imageView.getLayoutParams();
      Matrix transform = new Matrix();
      // The larger of the two ratios makes the bitmap cover the view, and the overflow is
      // centered. For a 200x100 view and a 100x100 bitmap, the scale is max(2, 1) = 2, giving a
      // 200x200 image offset by (0, -50).
      float scale = Math.max(layout.width / (float) bitmap.getWidth(),
          layout.height / (float) bitmap.getHeight());
      transform.postScale(scale, scale);
      transform.postTranslate((layout.width - bitmap.getWidth() * scale) / 2,
          (layout.height - bitmap.getHeight() * scale) / 2);
      imageView.setImageMatrix(transform);
    }
    // Show image.
    imageView.setImageBitmap(bitmap);
  }

  /**
   * Recycles the bitmap behind the current BitmapDrawable but leaves that drawable on the view.
   * The isRecycled check matters because callers often run this right before showImage, which runs
   * it again on the same bitmap.
   */
  private void clearImage()
  {
    Bitmap bitmap =
        imageView.getDrawable() instanceof BitmapDrawable ?
            ((BitmapDrawable) imageView.getDrawable()).getBitmap() : null;
    if (bitmap != null && !bitmap.isRecycled())
      bitmap.recycle();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    // Only successful results replace the image. Failed or cancelled results still reach the text
    // dialog below.
    if (resultCode == Activity.RESULT_OK)
    {
      switch (requestCode)
      {
        // Request 0 carries a content Uri in the result data, and decoding is bounded by the image
        // view's layout size.
        case 0: // Load image.
          try
          {
            Uri source = intent.getData();
            ContentResolver resolver = getContentResolver();
            Bitmap bitmap;
            // Clear image.
            clearImage();
            // The inner catch turns a decode failure into a null bitmap, so the view is still
            // cleared and imageChanged still set. The outer catch covers earlier failures, such as
            // a null result intent.
            try
            {
              ViewGroup.LayoutParams layout = imageView.getLayoutParams();
              bitmap =
                  MiscUtils.decodeBitmapFromUri(resolver, source, layout.width, layout.height);
            }
            catch (Exception e)
            {
              Log.e("iSpend", e.getMessage(), e);
              bitmap = null;
            }
            // Show image.
            showImage(bitmap);
            // Change image-changed flag.
            imageChanged = true;
          }
          catch (Exception e)
          {
            Log.e("iSpend", e.getMessage(), e);
          }
          break;
        // Request 1 reads the capture from camera.tmp, and a missing or unreadable file results in
        // no image.
        case 1: // Load image.
          try
          {
            Bitmap bitmap;
            // Clear image.
            clearImage();
            try
            {
              if (cameraTempFile.exists() && cameraTempFile.canRead())
              {
                ViewGroup.LayoutParams layout = imageView.getLayoutParams();
                bitmap =
                    MiscUtils.decodeBitmapFromFile(cameraTempFile, layout.width, layout.height);
              }
              else
                bitmap = null;
            }
            catch (Exception e)
            {
              Log.e("iSpend", e.getMessage(), e);
              bitmap = null;
            }
            // Show image.
            showImage(bitmap);
            // Change image-changed flag.
            imageChanged = true;
          }
          catch (Exception e)
          {
            Log.e("iSpend", e.getMessage(), e);
          }
          break;
      }
    }
    // Dialog(s).
    if (dialog != null)
      dialog.handleActivityResult(requestCode, resultCode, intent);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.spend);
    db = new DatabaseHelper(this);
    imageDir = DatabaseHelper.getDataDirectory(this);
    spendImageDir = new File(imageDir, "spend");
    cameraTempFile = new File(imageDir, "camera.tmp");
    // Get extras.
    Bundle extras = getIntent().getExtras();
    // Get mode.
    mode = extras != null ? extras.getInt("MODE") : 1; // Default insert mode.
    // Without extras the screen starts in insert mode with no record. With extras but no MODE key,
    // getInt returns 0, which is view mode.
    spend = extras != null ? (SpendRecord) extras.getSerializable("SPEND") : null;
    // Retrieve UI components.
    backButton = (Button) findViewById(R.id.option_back);
    titleView = (TextView) findViewById(R.id.title_spend);
    imageView = (ScrollableImageView) findViewById(R.id.spend_image);
    idField = (EditText) findViewById(R.id.spend_id);
    categorySpinner = (ExpandableSpinner) findViewById(R.id.spend_category);
    itemField = (EditText) findViewById(R.id.spend_item);
    dateField = (EditText) findViewById(R.id.spend_date);
    currencyRow = (TableRow) findViewById(R.id.spend_currency_row);
    currencySpinner = (CancelableSpinner) findViewById(R.id.spend_currency);
    amountField = (EditText) findViewById(R.id.spend_amount);
    amountCurrencyView = (TextView) findViewById(R.id.spend_amount_currency);
    noteField = (EditText) findViewById(R.id.spend_note);
    optionLayout = (LinearLayout) findViewById(R.id.spend_option);
    saveButton = (Button) findViewById(R.id.option_save);
    cancelButton = (Button) findViewById(R.id.option_cancel);
    // Register event-handlers.
    backButton.setOnClickListener(new SpendCancelClickListener(this));
    imageView.setOnClickListener(new ImageSourceClickListener(this));
    itemField.setOnClickListener(new SpendItemClickListener(this));
    dateField.setOnClickListener(new SpendDateClickListener(this));
    currencySpinner.setOnItemSelectedListener(this);
    amountField.setOnClickListener(new SpendAmountClickListener(this));
    noteField.setOnClickListener(new SpendNoteClickListener(this));
    saveButton.setOnClickListener(new SpendSaveClickListener(this));
    cancelButton.setOnClickListener(new SpendCancelButtonListener(this));
    // Register category adapter.
    final CategorySpinnerAdapter categoryAdapter =
        new CategorySpinnerAdapter(this, db, "weight DESC, name ASC");
    categorySpinner.setExpandableAdapter(categoryAdapter);
    // Initialize adapter.
    try
    {
      // A failing category query is only logged, and setup continues with whatever the adapter
      // holds.
      categoryAdapter.swapState(categoryAdapter.applyQuery(new CategoryQuery2()));
    }
    catch (Exception e)
    {
      Log.e("iSpend", e.getMessage(), e);
    }
    // Only a record with a non-null id has a stored image to restore. Otherwise the view is simply
    // cleared.
    final String id = spend != null && spend.getId() != null ? spend.getId() : null;
    Bitmap spendImage;
    // Restore spend image.
    clearImage();
    if (id != null)
    {
      try
      {
        // A missing or unreadable file, or a decode failure, shows no image instead of failing the
        // screen.
        File imageFile = new File(spendImageDir, id + ".png");
        if (imageFile.exists() && imageFile.canRead())
        {
          ViewGroup.LayoutParams layout = imageView.getLayoutParams();
          spendImage =
              MiscUtils.decodeBitmapFromFile(imageFile, layout.width, layout.height);
        }
        else
          spendImage = null; // No image.
      }
      catch (Exception e)
      {
        Log.e("iSpend", e.getMessage(), e);
        spendImage = null; // No image.
      }
    }
    else
      spendImage = null; // No image.
    // Show image.
    showImage(spendImage);
    // Reset after the stored image is shown, so only a newly picked or captured image counts as a
    // change.
    imageChanged = false;
    // Initialize spend ID.
    idField.setText(spend != null && spend.getId() != null ? spend.getId() : "");
    // Compares the trimmed category with each group's title first, then with that group's
    // children. A group match selects child -1. Groups may be BackupRecord or String, while
    // children are only matched as BackupRecord. The first exact, case-sensitive match wins, and
    // with no match the selection is left as it is and a toast reports the default category.
    if (spend != null && spend.getCategory() != null && spend.getCategory().trim().length() > 0)
    {
      // Search each group, then its children, for a matching category name.
      String currentCategory = spend.getCategory().trim(), cat;
      boolean matchingCategoryFound = false;
      for (int count = 0; count < categoryAdapter.getGroupCount(); count++)
      {
        // Get group name.
        cat = null;
        if (categoryAdapter.getGroup(count) instanceof BackupRecord)
        {
          String temp = ((BackupRecord) categoryAdapter.getGroup(count)).getTitle();
          cat = temp != null ? temp.trim() : null;
        }
        else
        if (categoryAdapter.getGroup(count) instanceof String)
          cat = ((String) categoryAdapter.getGroup(count)).trim();
        if (cat != null && cat.equals(currentCategory))
        {
          matchingCategoryFound = true;
          categorySpinner.setGroupAndChildSelection(count, -1);
          break;
        }
        for (int count2 = 0; count2 < categoryAdapter.getChildrenCount(count); count2++)
        {
          // Get category name.
          cat = null;
          if (categoryAdapter.getChild(count, count2) instanceof BackupRecord)
          {
            String temp = ((BackupRecord) categoryAdapter.getChild(count, count2)).getTitle();
            cat = temp != null ? temp.trim() : null;
          }
          if (cat != null && cat.equals(currentCategory))
          {
            matchingCategoryFound = true;
            categorySpinner.setGroupAndChildSelection(count, count2);
            break;
          }
        }
        // The inner break only leaves the child loop, so this flag is what stops the group loop
        // after a child match.
        if (matchingCategoryFound)
          break;
      }
      // Notify category state.
      if (!matchingCategoryFound)
        Toast.makeText(this, R.string.message_spend_category_set_to_default, Toast.LENGTH_LONG)
            .show();
    }
    // Initialize item.
    itemField.setText(spend != null && spend.getItem() != null ? spend.getItem() : "");
    // Initialize date.
    Date spendDate =
        spend != null && spend.getDate() != null ?
            new Date(spend.getDate().longValue()) : MiscUtils.today();
    // The stored date is used as milliseconds since the epoch, and a record without a date shows
    // today.
    dateField.setText(MiscUtils.formatDate(spendDate));
    // Create currency adapter.
    final CurrencySpinnerAdapter currencyAdapter =
        new CurrencySpinnerAdapter(this, db, "_id ASC");
    // The observer is attached before the adapter is set and queried, so it sees the initial
    // currency load.
    currencyAdapter.registerDataSetObserver(new SpendAdapterObserver(this));
    currencySpinner.setAdapter(currencyAdapter);
    // Initialize adapter.
    try
    {
      currencyAdapter.setQuery(currencyAdapter.refreshQuery(new CurrencyQuery()));
    }
    catch (Exception e)
    {
      Log.e("iSpend", e.getMessage(), e);
    }
    // Initialize currency.
    if (spend != null && spend.getCurrency() != null && spend.getCurrency().trim().length() > 0)
    {
      // Matches the trimmed code exactly against each ExchangeRate code. On failure, the first
      // base currency is selected and a toast is shown whether or not a base currency exists.
      String currencyCode = spend.getCurrency().trim();
      boolean matchingCurrencyFound = false;
      for (int count = 0; count < currencyAdapter.getCount(); count++)
      {
        Object currency = currencyAdapter.getItem(count);
        if (currency instanceof ExchangeRate &&
            currencyCode.equals(((ExchangeRate) currency).getCode()))
        {
          currencySpinner.setSelection(count);
          matchingCurrencyFound = true;
          break;
        }
      }
      if (!matchingCurrencyFound)
      {
        for (int count = 0; count < currencyAdapter.getCount(); count++)
        {
          Object currency = currencyAdapter.getItem(count);
          if (currency instanceof ExchangeRate && ((ExchangeRate) currency).getBase())
          {
            currencySpinner.setSelection(count);
            break;
          }
        }
        // Notify currency state.
        Toast.makeText(this, R.string.message_spend_currency_set_to_default, Toast.LENGTH_LONG)
            .show();
      }
    }
    else
    {
      // A new record, or one without a currency, gets the first base currency. The toast only
      // appears for an existing record, and only when a base currency is found.
      for (int count = 0; count < currencyAdapter.getCount(); count++)
      {
        Object currency = currencyAdapter.getItem(count);
        if (currency instanceof ExchangeRate && ((ExchangeRate) currency).getBase())
        {
          currencySpinner.setSelection(count);
          // Notify currency state.
          if (spend != null)
            Toast.makeText(this, R.string.message_spend_currency_set_to_default, Toast.LENGTH_LONG)
                .show();
          break;
        }
      }
    }
    // Show selected currency.
    onItemSelected(currencySpinner, null,
        currencySpinner.getSelectedItemPosition(), currencySpinner.getSelectedItemId());
    // Initialize amount.
    BigDecimal amount =
        spend != null && spend.getAmount() != null ?
            new BigDecimal(String.valueOf(spend.getAmount())).stripTrailingZeros() :
            BigDecimal.ZERO;
    // The amount goes through its string form into BigDecimal before formatting. For example, an
    // amount whose string is 3.456 shows as 3.46, and 12.50 shows as 12.5. No record or no amount
    // shows 0.
    amountField.setText(amountFormat.format(amount));
    // Initialize note.
    noteField.setText(spend != null && spend.getNote() != null ? spend.getNote() : "");
    // View mode disables the spinners and text fields and hides the save/cancel bar, while the
    // image view keeps its click listener. Insert and update modes only set the title, and any
    // other mode value leaves the title and controls as laid out.
    if (mode == 0)
    {
      // View mode.
      titleView.setText(R.string.title_spend_view);
      // Disable all controls.
      categorySpinner.setEnabled(false);
      itemField.setEnabled(false);
      dateField.setEnabled(false);
      currencySpinner.setEnabled(false);
      amountField.setEnabled(false);
      noteField.setEnabled(false);
      optionLayout.setVisibility(View.GONE);
    }
    else if (mode == 1)
    {
      // Insert mode.
      titleView.setText(R.string.title_spend_insert);
    }
    else if (mode == 2)
    {
      // Update mode.
      titleView.setText(R.string.title_spend_update);
    }
    // Enable ads if not ad-free.
    if (!DatabaseHelper.isAdFree(this))
    {
      // Show advertisements.
      adView = (AdView) findViewById(R.id.ad_view);
      // The ad view is only made visible and loaded when the app is not ad-free. Otherwise adView
      // stays null and onDestroy skips it.
      adView.setVisibility(View.VISIBLE);
      adView.loadAd(new AdRequest());
    }
  }

  @Override
  protected void onDestroy()
  {
    // Release advertisement if activated.
    if (adView != null)
      adView.destroy();
    // Recycles the bitmap still shown before the activity is torn down.
    clearImage();
    super.onDestroy();
    // Close database.
    if (db != null)
    {
      // Nulling db after closing means a repeated onDestroy call does not close it twice.
      db.close();
      db = null;
    }
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    // Reads from currencySpinner rather than parent, and onCreate also calls this directly with a
    // null view to label the restored selection. A negative position, a non-ExchangeRate item or a
    // null code all show ( - ). Otherwise the trimmed code appears in parentheses, for example
    // (USD).
    Object currency = currencySpinner.getItemAtPosition(position);
    if (currency instanceof ExchangeRate)
      amountCurrencyView.setText(
          "(" + (((ExchangeRate) currency).getCode() != null ?
              ((ExchangeRate) currency).getCode().trim() : " - ") +
              ")");
    else
      amountCurrencyView.setText("( - )");
  }

  @Override
  public void onNothingSelected(AdapterView parent)
  {
    // Uses the same placeholder as an item without an ExchangeRate, so the label never keeps a
    // stale code.
    amountCurrencyView.setText("( - )");
  }
}
