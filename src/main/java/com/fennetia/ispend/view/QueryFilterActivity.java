/*
 * Lets the user pick a keyword, a set of categories and a set of currencies as a spending filter,
 * and returns them to the calling activity as comma-separated extras. onCreate reads the category
 * and currency tables once to build checkbox lists. Each top-level category becomes a group
 * checkbox followed by its child categories, groups whose parent row is missing come after them,
 * and separators divide the groups. Any selection passed in the starting intent's KEYWORD,
 * CATEGORY and CURRENCY extras is applied to the boxes, and the OK button reads the boxes back
 * into the same three keys. The database helper opened in onCreate serves both the queries and the
 * keyword suggestion popup, and onDestroy closes it.
 */
package com.fennetia.ispend.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fennetia.android.view.TextInputDialog;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;
import com.fennetia.ispend.backup.ExchangeRate;

import java.util.ArrayList;

public class QueryFilterActivity extends ManagedActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, Titled {

	EditText keywordField;
	/**
	 * Created on the first click of the keyword field and reused on later clicks; it stays null
	 * until then, which onActivityResult checks.
	 */
	TextInputDialog suggestionPopup;
	/**
	 * Holds, in order, each group checkbox followed by its child checkboxes, with a separator view
	 * before every group but the first; onCheckedChanged relies on this order.
	 */
	private LinearLayout categoryLayout;
	private Button categoryCheckAllButton;
	private Button categoryUncheckAllButton;
	private LinearLayout currencyLayout;
	private Button currencyCheckAllButton;
	private Button currencyUncheckAllButton;
	private Button backButton;
	private Button clearButton;
	private Button okButton;
	private Button cancelButton;
	
	/**
	 * Opened in onCreate and closed and cleared in onDestroy; both the filter queries and the
	 * suggestion popup read through it.
	 */
	private DatabaseHelper databaseHelper;
	
	@Override
	public final String getThemePack() {
		return("query.filter");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes every result on to the suggestion popup so it can handle the result itself;
		// results are ignored if the keyword field has never been clicked.
		if (suggestionPopup != null) {
			suggestionPopup.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton, boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Only group checkboxes register this listener, so this copies a group's new state onto
		// the checkboxes that follow it, stopping at the next non-checkbox view. For example, with
		// children [G1, c1, c2, separator, G2], checking G1 at index 0 checks c1 and c2 and stops
		// at index 3. A button outside categoryLayout gives -1 and is ignored.
		int position = categoryLayout.indexOfChild(button);
		if (position >= 0) {
			for (int i=position+1; i<categoryLayout.getChildCount(); i++) {
				View child = categoryLayout.getChildAt(i);
				/* Stop at the separator before the next group */
				if (child instanceof CheckBox == false)
					break;
				((CheckBox) child).setChecked(isChecked);
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		
		// Dispatches on which view was clicked; any exception is logged and shown in a long toast,
		// and the activity stays open.
		try {
			
			// Clear empties the keyword and unchecks every enabled checkbox in both lists;
			// disabled boxes, such as missing-parent group headers, keep their state.
			if (view == clearButton) {
				keywordField.setText("");
				for (int i=0; i<categoryLayout.getChildCount(); i++) {
					View child = categoryLayout.getChildAt(i);
					if (child.isEnabled() && child instanceof CheckBox)
						((CheckBox) child).setChecked(false);
				}
				for (int i=0; i<currencyLayout.getChildCount(); i++) {
					View child = currencyLayout.getChildAt(i);
					if (child.isEnabled() && child instanceof CheckBox)
						((CheckBox) child).setChecked(false);
				}
			} else if (view == keywordField) {
				// The popup is built once over the shared database and reused on later clicks.
				if (suggestionPopup == null) {
					suggestionPopup = new TextInputDialog(this,
							databaseHelper.getDatabase(), "spend", "item", 10);
				}
				suggestionPopup.promptWithEditText(getText(R.string.query_filter_keyword),
						keywordField, new QueryFilterFillListener(this));
			} else if (view == categoryCheckAllButton) {
				// Checking an enabled group box also fires onCheckedChanged, which checks its
				// children before the loop reaches them; children under a disabled group are set
				// directly by the loop.
				for (int i=0; i<categoryLayout.getChildCount(); i++) {
					View child = categoryLayout.getChildAt(i);
					if (child.isEnabled() && child instanceof CheckBox)
						((CheckBox) child).setChecked(true);
				}
			} else if (view == categoryUncheckAllButton) {
				for (int i=0; i<categoryLayout.getChildCount(); i++) {
					View child = categoryLayout.getChildAt(i);
					if (child.isEnabled() && child instanceof CheckBox)
						((CheckBox) child).setChecked(false);
				}
			} else if (view == currencyCheckAllButton) {
				for (int i=0; i<currencyLayout.getChildCount(); i++) {
					View child = currencyLayout.getChildAt(i);
					if (child.isEnabled() && child instanceof CheckBox)
						((CheckBox) child).setChecked(true);
				}
			} else if (view == currencyUncheckAllButton) {
				for (int i=0; i<currencyLayout.getChildCount(); i++) {
					View child = currencyLayout.getChildAt(i);
					if (child.isEnabled() && child instanceof CheckBox)
						((CheckBox) child).setChecked(false);
				}
			} else if (view == okButton) {
				
				// Builds the result in the same format that onCreate parses: a trimmed keyword and
				// comma-joined ids.
				Bundle bundle = new Bundle();
				bundle.putString("KEYWORD", keywordField.getText().toString().trim());
				StringBuffer categoryBuffer = new StringBuffer();
				for (int i=0; i<categoryLayout.getChildCount(); i++) {
					View child = categoryLayout.getChildAt(i);
					// Every checked box contributes, group headers included, so checking group 5
					// together with its child 7 gives CATEGORY "5,7". A String tag holds the
					// trimmed parent id of a missing-parent group. A comma is added only when the
					// buffer already has content, so no leading comma appears.
					if (child instanceof CheckBox == false || ((CheckBox) child).isChecked() == false)
						continue;
					if (child.getTag() instanceof BackupRecord)
						categoryBuffer.append((categoryBuffer.length() > 0 ? "," : "") + ((BackupRecord) child.getTag()).getTitle());
					else if (child.getTag() instanceof String)
						categoryBuffer.append((categoryBuffer.length() > 0 ? "," : "") + ((String) child.getTag()));
				}
				bundle.putString("CATEGORY", categoryBuffer.toString().trim());
				
				StringBuffer currencyBuffer = new StringBuffer();
				for (int i=0; i<currencyLayout.getChildCount(); i++) {
					View child = currencyLayout.getChildAt(i);
					if (child instanceof CheckBox == false || ((CheckBox) child).isChecked() == false)
						continue;
					// Currency codes are the currency table's _id values and are joined the same
					// way as categories.
					if (child.getTag() instanceof ExchangeRate)
						currencyBuffer.append((currencyBuffer.length() > 0 ? "," : "") + ((ExchangeRate) child.getTag()).getCode());
				}
				bundle.putString("CURRENCY", currencyBuffer.toString().trim());
				
				Intent intent = new Intent();
				intent.putExtras(bundle);
				// Returns the selection as RESULT_OK extras and closes the screen.
				setResult(RESULT_OK, intent);
				finish();
				
			} else if (view == cancelButton) {
				
				// Cancel returns RESULT_CANCELED with no intent data.
				setResult(RESULT_CANCELED);
				finish();
				
			}
			
		} catch (Exception e) {
			
			Log.e("iSpend", e.getMessage(), e);
			Toast.makeText(this, getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
			
		}
	}
	
	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.query_filter);
		// The helper must exist before any click reaches the keyword field, which uses its
		// database for suggestions.
		databaseHelper = new DatabaseHelper(this);
		// Extras are null when the activity starts without a prior filter; the restore step at the
		// end is then skipped.
		Bundle bundle = getIntent().getExtras();

		backButton = (Button) findViewById(R.id.option_back);
		clearButton = (Button) findViewById(R.id.option_clear);
		keywordField = (EditText) findViewById(R.id.query_filter_keyword);
		categoryLayout = (LinearLayout) findViewById(R.id.query_filter_category);
		categoryCheckAllButton = (Button) findViewById(R.id.query_filter_category_check_all);
		categoryUncheckAllButton = (Button) findViewById(R.id.query_filter_category_uncheck_all);
		currencyLayout = (LinearLayout) findViewById(R.id.query_filter_currency);
		currencyCheckAllButton = (Button) findViewById(R.id.query_filter_currency_check_all);
		currencyUncheckAllButton = (Button) findViewById(R.id.query_filter_currency_uncheck_all);
		okButton = (Button) findViewById(R.id.option_ok);
		cancelButton = (Button) findViewById(R.id.option_cancel);
		
		// Failures while loading or restoring are logged and toasted. Views added before the
		// failure stay in place, and listeners are attached only if loading gets that far.
		try {
			
			/* Load top-level categories with their child categories, sort by usage descending within each group */
			Cursor cursor = databaseHelper.getDatabase().query(
					"category", new String[] { "_id", "parent", "name", "tag", "note", "modify_ts",
							"(SELECT COUNT(*) FROM spend WHERE " +
							"spend.category=category._id OR " +
							"EXISTS(SELECT * FROM category cTemp WHERE cTemp.parent=category._id AND cTemp._id=spend.category)" +
							") AS weight" },
					"(parent IS NULL OR LENGTH(TRIM(parent)) <= 0)", null, null, null, "weight DESC");
			// Weight counts the spend rows filed under the group itself or under any category
			// whose parent is the group, so groups are ordered by total usage, heaviest first.
			try {
				while (cursor.moveToNext()) {
					
					// A separator goes before every group except the first; it is the boundary
					// where onCheckedChanged stops.
					if (categoryLayout.getChildCount() > 0)
						categoryLayout.addView(LayoutInflater.from(this).inflate(R.layout.query_filter_category_separator, categoryLayout, false));
					
					// BackupRecord serves as a plain holder. Title gets the category _id, filePath
					// the parent, mimeType the display name, version the tag, description the note
					// and size the modify time. The title is what selections are matched and
					// returned by.
					BackupRecord group = new BackupRecord();
					group.setTitle(cursor.getString(0));
					group.setFilePath(cursor.getString(1));
					group.setMimeType(cursor.getString(2));
					group.setVersion(cursor.getString(3));
					group.setDescription(cursor.getString(4));
					group.setSize(cursor.getLong(5));	/* modify-time */
					CheckBox groupBox = (CheckBox) LayoutInflater.from(this).inflate(R.layout.query_filter_category_group, categoryLayout, false);
					groupBox.setText(group.getMimeType());
					groupBox.setTag(group);
					// Only group boxes get this listener, so toggling a group cascades to its
					// children, while toggling a child affects nothing else.
					groupBox.setOnCheckedChangeListener(this);
					categoryLayout.addView(groupBox);
					
					/* Query sub-set */
					Cursor child_cursor = databaseHelper.getDatabase().query(
							"category", new String[] { "_id", "parent", "name", "tag", "note", "modify_ts",
									"(SELECT COUNT(*) FROM spend WHERE " +
									"spend.category=category._id" +
									") AS weight" },
							"parent=?", new String[] { group.getTitle() }, null, null, "weight DESC");
					// Children are ordered by their own direct spend count only, without the
					// nested count the groups use.
					try {
						while (child_cursor.moveToNext()) {
							BackupRecord category = new BackupRecord();
							category.setTitle(child_cursor.getString(0));
							category.setFilePath(child_cursor.getString(1));
							category.setMimeType(child_cursor.getString(2));
							category.setVersion(child_cursor.getString(3));
							category.setDescription(child_cursor.getString(4));
							category.setSize(child_cursor.getLong(5));	/* modify-time */
							CheckBox categoryBox = (CheckBox) LayoutInflater.from(this).inflate(R.layout.query_filter_category_child, categoryLayout, false);
							categoryBox.setText(category.getMimeType());
							categoryBox.setTag(category);
							categoryLayout.addView(categoryBox);
						}
					} finally {
						child_cursor.close();
					}
				}
			} finally {
				cursor.close();
			}
			
			/* Load child categories whose parent is missing, sort by usage descending within each group */
			Cursor orphanCursor = databaseHelper.getDatabase().rawQuery(
					"SELECT DISTINCT TRIM(category.parent) FROM category " +
					"WHERE category.parent IS NOT NULL AND LENGTH(TRIM(category.parent)) > 0 AND " +
					"NOT EXISTS(SELECT * FROM category cTemp WHERE TRIM(cTemp._id)=TRIM(category.parent))", null);
			// Trimmed parent values are compared against trimmed ids, so a parent that differs
			// from an existing _id only by surrounding spaces does not count as missing. Each
			// distinct missing parent gets one group.
			try {
				while (orphanCursor.moveToNext()) {
					
					if (categoryLayout.getChildCount() > 0)
						categoryLayout.addView(LayoutInflater.from(this).inflate(R.layout.query_filter_category_separator, categoryLayout, false));
					
					String group_title = orphanCursor.getString(0);
					// The missing-parent header is tagged with the parent string rather than a
					// record, and it is disabled. The user cannot tick it, and clear, check-all
					// and the restore step all skip it.
					CheckBox group_box = (CheckBox) LayoutInflater.from(this).inflate(R.layout.query_filter_category_group, categoryLayout, false);
					group_box.setText(R.string.category_missing);
					group_box.setTag(group_title);
					group_box.setEnabled(false);
					group_box.setOnCheckedChangeListener(this);
					categoryLayout.addView(group_box);
					
					/* Query sub-set */
					Cursor child_cursor = databaseHelper.getDatabase().query(
							"category", new String[] { "_id", "parent", "name", "tag", "note", "modify_ts",
									"(SELECT COUNT(*) FROM spend WHERE " +
									"spend.category=category._id" +
									") AS weight" },
							"parent=?", new String[] { group_title }, null, null, "weight DESC");
					try {
						while (child_cursor.moveToNext()) {
							BackupRecord category = new BackupRecord();
							category.setTitle(child_cursor.getString(0));
							category.setFilePath(child_cursor.getString(1));
							category.setMimeType(child_cursor.getString(2));
							category.setVersion(child_cursor.getString(3));
							category.setDescription(child_cursor.getString(4));
							category.setSize(child_cursor.getLong(5));	/* modify-time */
							CheckBox categoryBox = (CheckBox) LayoutInflater.from(this).inflate(R.layout.query_filter_category_child, categoryLayout, false);
							categoryBox.setText(category.getMimeType());
							categoryBox.setTag(category);
							categoryLayout.addView(categoryBox);
						}
					} finally {
						child_cursor.close();
					}
				}
			} finally {
				orphanCursor.close();
			}
			
			/* Load currencies and sort by id ascending */
			Cursor currencyCursor = databaseHelper.getDatabase().query("currency",
					new String[] { "_id", "name", "base", "rate", "modify_ts" },
					null, null, null, null, "_id ASC");
			try {
				while (currencyCursor.moveToNext()) {
					// Each currency box carries an ExchangeRate whose code is the row _id; base is
					// true when the base column is positive. These boxes get no checked-change
					// listener.
					ExchangeRate currency = new ExchangeRate();
					currency.setCode(currencyCursor.getString(0));
					currency.setName(currencyCursor.getString(1));
					currency.setBase(currencyCursor.getInt(2) > 0);
					currency.setRate(currencyCursor.getDouble(3));
					currency.setModifyTs(currencyCursor.getLong(4));
					CheckBox currencyBox = (CheckBox) LayoutInflater.from(this).inflate(R.layout.query_filter_currency, currencyLayout, false);
					currencyBox.setText(currency.getName());
					currencyBox.setTag(currency);
					currencyLayout.addView(currencyBox);
				}
			} finally {
				currencyCursor.close();
			}
			
			// Back is handled by a separate listener; every other button and the keyword field
			// route to onClick.
			backButton.setOnClickListener(new QueryFilterCancelListener(this));
			clearButton.setOnClickListener(this);
			keywordField.setOnClickListener(this);
			categoryCheckAllButton.setOnClickListener(this);
			categoryUncheckAllButton.setOnClickListener(this);
			currencyCheckAllButton.setOnClickListener(this);
			currencyUncheckAllButton.setOnClickListener(this);
			okButton.setOnClickListener(this);
			cancelButton.setOnClickListener(this);

			// Restores a previous selection from the same extras the OK button writes.
			if (bundle != null) {
				keywordField.setText(bundle.getString("KEYWORD") != null ? bundle.getString("KEYWORD").trim() : "");
				
				ArrayList<String> category_list = new ArrayList<String>();
				// The value is trimmed and split on commas, and blank and repeated entries are
				// dropped: " 5, ,7,5" yields [5, 7].
				String[] category_array = (bundle.getString("CATEGORY") != null ? bundle.getString("CATEGORY").trim() : "").split(",");
				if (category_array != null) {
					for (String name_item : category_array) {
						name_item = name_item.trim();
						if (name_item.length() <= 0 || category_list.contains(name_item) == true)
							continue;
						category_list.add(name_item);
					}
				}
				// Only enabled boxes are set. A group box comes before its children, so setting it
				// cascades through onCheckedChanged. The loop then overwrites each child with its
				// own membership, so a child ends up checked only if its own id was listed.
				for (int i=0; i<categoryLayout.getChildCount(); i++) {
					View child = categoryLayout.getChildAt(i);
					if (child.isEnabled() && child instanceof CheckBox) {
						if (child.getTag() instanceof BackupRecord)
							((CheckBox) child).setChecked(category_list.contains(((BackupRecord) child.getTag()).getTitle()));
						else if (child.getTag() instanceof String)
							((CheckBox) child).setChecked(category_list.contains(((String) child.getTag())));
					}
				}
				
				ArrayList<String> currency_list = new ArrayList<String>();
				String[] currency_array = (bundle.getString("CURRENCY") != null ? bundle.getString("CURRENCY").trim() : "").split(",");
				if (currency_array != null) {
					for (String name_item : currency_array) {
						name_item = name_item.trim();
						if (name_item.length() <= 0 || currency_list.contains(name_item) == true)
							continue;
						currency_list.add(name_item);
					}
				}
				// Currencies are matched by code the same way, and boxes whose code is absent are
				// unchecked.
				for (int i=0; i<currencyLayout.getChildCount(); i++) {
					View child = currencyLayout.getChildAt(i);
					if (child.isEnabled() && child instanceof CheckBox && child.getTag() instanceof ExchangeRate)
						((CheckBox) child).setChecked(currency_list.contains(((ExchangeRate) child.getTag()).getCode()));
				}
			}
			
		} catch (Exception e) {
			
			Log.e("iSpend", e.getMessage(), e);
			Toast.makeText(this, getText(R.string.message_operation_failed) + "\n" + e.getMessage(), Toast.LENGTH_LONG).show();
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Closes the helper opened in onCreate, and the null check keeps a repeated call from
		// closing it twice.
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
}
