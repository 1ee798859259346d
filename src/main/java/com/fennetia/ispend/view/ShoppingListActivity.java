/*
 * Shows the shopping list. Records are loaded by a ShoppingListLoader started from
 * onPeriodChanged, both on creation and after a deletion. The list adapter reads the database with
 * the order clause "modify_ts DESC" and is observed by ShoppingDataObserver. The insert button
 * opens a lazily created text dialog, and tapping a row opens an edit/delete/purchased menu
 * handled by ShoppingItemMenuListener. A result with request code 0 deletes the returned record
 * from the "shopping" table. The database helper is opened in onCreate and closed in onDestroy.
 */
package com.fennetia.ispend.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ShoppingRecord;

import java.io.Serializable;

public class ShoppingListActivity extends ManagedActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener, Titled
{
  /**
   * Opened in onCreate and set to null after closing in onDestroy. onClick and onActivityResult
   * use it without a null check.
   */
  DatabaseHelper db;
  private Button backButton, insertButton;
  ListView listView;
  LinearLayout noItemLayout, retryLayout;
  private Button retryButton;
  TextInputDialog itemDialog;
  ProgressDialog progressDialog;
  private AdView adView;

  /**
   * Initialized together with the activity object, so it exists before onCreate runs.
   */
  Handler handler = new ShoppingListHandler(this);

  /**
   * Starts a new loader thread on every call. onCreate uses it for the first load, and
   * onActivityResult uses it after a delete.
   */
  final void onPeriodChanged()
  {
    new ShoppingListLoader(this).start();
  }

  @Override
  public final String getThemePack()
  {
    return "shopping.list";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent)
  {
    try
    {
      // Only a RESULT_OK with request code 0 deletes anything. Every result, successful or not,
      // still goes on to the text dialog once it exists.
      if (resultCode == Activity.RESULT_OK)
      {
        switch (requestCode)
        {
          case 0: // Delete.
            {
              // The record comes back under the "SHOPPING" extra, and anything that is not a
              // ShoppingRecord is ignored. A null intent throws here and ends in the failure toast
              // below.
              Serializable data = intent.getSerializableExtra("SHOPPING");
              if (data instanceof ShoppingRecord)
              {
                // Deletes the row whose _id equals the record's id, then reloads the list so the
                // row disappears.
                db.getDatabase().delete("shopping", "_id=?",
                    new String[] { ((ShoppingRecord) data).getId() });
                onPeriodChanged();
              }
            }
            break;
        }
      }
      // Dialog(s).
      if (itemDialog != null)
        itemDialog.handleActivityResult(requestCode, resultCode, intent);
    }
    catch (Exception e)
    {
      // Any failure, including one in the dialog's own result handling, is logged and shown as a
      // long toast with the exception message appended.
      Log.e("iSpend", e.getMessage(), e);
      Toast.makeText(this,
          getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG)
          .show();
    }
  }

  @Override
  public void onClick(View view)
  {
    try
    {
      // The dialog is built on the first insert click and reused afterwards. From then on,
      // onActivityResult also forwards results to it.
      if (itemDialog == null)
        itemDialog = new TextInputDialog(this, db.getDatabase(),
            "spend", "item", Integer.valueOf(10));
      // Opens with no preset text, and ShoppingAddConfirmListener handles the confirmation.
      itemDialog.promptWithText(getText(R.string.title_shopping_insert),
          null, new ShoppingAddConfirmListener(this));
    }
    catch (Exception e)
    {
      Log.e("iSpend", e.getMessage(), e);
      Toast.makeText(this,
          getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG)
          .show();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.shopping_list);
    db = new DatabaseHelper(this);
    backButton = (Button) findViewById(R.id.option_back);
    insertButton = (Button) findViewById(R.id.option_shopping_insert);
    listView = (ListView) findViewById(R.id.shopping_list_list);
    noItemLayout = (LinearLayout) findViewById(R.id.shopping_list_no_item);
    retryLayout = (LinearLayout) findViewById(R.id.shopping_list_retry);
    retryButton = (Button) findViewById(R.id.option_retry);
    // Replaces the divider only when the "shopping.list" theme defines a non-blank
    // base_separator_background. The divider height is set to 1 either way.
    String theme = ThemePack.getThemeValue("shopping.list", "base_separator_background");
    if (theme != null && theme.trim().length() > 0)
    {
      Drawable image = ThemePack.createDrawable(listView.getDivider(), theme);
      listView.setDivider(image);
    }
    listView.setDividerHeight(1);
    // Register event-handlers.
    backButton.setOnClickListener(new ShoppingFinishListener(this));
    insertButton.setOnClickListener(this);
    listView.setOnItemClickListener(this);
    retryButton.setOnClickListener(new ShoppingReloadListener(this));
    // Register adapter.
    ShoppingListAdapter adapter = new ShoppingListAdapter(this, db, "modify_ts DESC");
    // The observer is registered before the adapter is attached and before the first load, so it
    // sees that load's data changes.
    adapter.registerDataSetObserver(new ShoppingDataObserver(this));
    listView.setAdapter(adapter);
    // Load data.
    onPeriodChanged();
    // Enable ads if not ad-free.
    if (!DatabaseHelper.isAdFree(this))
    {
      // Show advertisements.
      adView = (AdView) findViewById(R.id.ad_view);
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
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    try
    {
      // Get positional index by subtracting the list's header views.
      int positionalIndex = position -
          (parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0);
      // The record is looked up by the raw position, which counts header views, while the menu
      // listener gets the index with headers removed. For example, with one header, position 3
      // gives positionalIndex 2.
      Object record = parent.getItemAtPosition(position);
      if (record instanceof ShoppingRecord)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Prepare dialog content.
        CharSequence[] options = new CharSequence[] {
            getText(R.string.option_shopping_update), // 0 -- Edit.
            getText(R.string.option_shopping_delete), // 1 -- Delete.
            getText(R.string.option_shopping_purchased) // 2 -- Purchased.
        };
        // Menu indexes 0, 1 and 2 map to edit, delete and purchased, following the order of the
        // options array.
        builder.setItems(options,
            new ShoppingItemMenuListener(this, record, positionalIndex));
        // Add negative button.
        builder.setNegativeButton(R.string.option_negative, new ShoppingDismissListener(this));
        // Show dialog.
        builder.show();
      }
    }
    catch (Exception e)
    {
      // A failure while building or showing the menu is logged and shown in a toast instead of
      // ending the activity.
      Log.e("iSpend", e.getMessage(), e);
      Toast.makeText(this,
          getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG)
          .show();
    }
  }
}
