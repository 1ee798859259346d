package com.fennetia.ispend.view;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennetia.android.view.ManagedCursor;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.BackupRecord;
import com.fennetia.ispend.backup.DatabaseHelper;

/**
 * Adapter which prepares query and cursor for {@link CategoryChooserDialog} and renders/initializes
 * list item for each record. Each list item represents a top-level "category" table record.
 */
public final class CategoryChooserAdapter extends BaseAdapter {

	//****************************************************************************************************
	// IMPLEMENTATION
	//****************************************************************************************************
	// The activity
	private Activity activity;

	// Database helper
	private DatabaseHelper dbHelper;

	// Query elements
	private String where;
	private String[] whereArgs;
	/**
	 * The parameters of the last query. buildQuery reruns them and setQuery replaces them.
	 */
	private String groupBy, having, orderBy;

	// Discovered cursor bound to list view
	private ManagedCursor cursor;

	// The image loader for list items
	private CategoryIconLoader iconLoader;

	//****************************************************************************************************
	// CONSTRUCTORS
	//****************************************************************************************************
	/**
	 * Constructor.
	 * @param activity The parent activity
	 * @param dbHelper The database helper providing database access
	 * @param where The where clause
	 * @param whereArgs The where args
	 * @param orderBy The sort order
	 */
	public CategoryChooserAdapter(final Activity activity,
								  final DatabaseHelper dbHelper,
								  final String where,
								  final String[] whereArgs,
								  final String orderBy) {
		super();
		this.activity = activity;
		this.dbHelper = dbHelper;
		this.where = where;
		this.whereArgs = whereArgs;
		// The constructor never takes a group-by or having clause. Only setQuery can set them.
		this.groupBy = null;
		this.having = null;
		this.orderBy = orderBy;
	}

    //****************************************************************************************************
	// INTERNAL LOGIC
	//****************************************************************************************************
	/**
	 * Build the {@link #cursor cursor}. Replaces with new query result all elements in internal
	 * cursor and re-creates the cursor if-needs.
	 * @param query The query to fill with newly built cursor
	 * @param where The where clause
	 * @param whereArgs The where arguments
	 * @param groupBy The group by expression
	 * @param having The having expression
	 * @param orderBy The sort order
	 * @return The query parameter with attached cursor, or null if the query is null
	 * @throws RuntimeException on error building query
	 */
	private CategoryQuery runQuery(final CategoryQuery query,
					    		   final String where,
					    		   final String[] whereArgs,
					    		   final String groupBy,
					    		   final String having,
					    		   final String orderBy) {
		// A null query yields null. setQuery(null) then only invalidates the list.
		if (query == null) {
			return null;
		}

		// Locks the query so setQuery, which locks the same object, cannot take its cursor while
		// it is being replaced.
		synchronized (query) {
			// Only top-level rows are listed: parent NULL or blank. The caller's where clause is
			// ANDed in parentheses, so an OR in it cannot widen the result. weight counts spend
			// rows of the category itself plus those of its direct children. For example, 3 spends
			// on A and 2 on A's child B give A a weight of 5; grandchildren are not counted. The
			// column order (_id, name, tag, note, modify_ts) is what getItem reads by index.
			try {
				// Close old cursor
				query.close();

				// Set new query parameters
				query.setWhere(where);
				query.setWhereArgs(whereArgs);
				query.setGroupBy(groupBy);
				query.setHaving(having);
				query.setOrderBy(orderBy);

				// Build query
				query.setCursor(new ManagedCursor(this.activity, this.dbHelper.getDatabase().query("category",
										   		 						  				   new String[] {"_id",
																	  			 					 		 "name",
																		  			 				 		 "tag",
																		  			 				 		 "note",
																		  			 				 		 "modify_ts",
																		  			 				 		 "(SELECT COUNT(*) FROM spend WHERE spend.category=category._id OR EXISTS(SELECT * FROM category cTemp WHERE cTemp.parent=category._id AND cTemp._id=spend.category)) AS weight"},
																		  			 				 		 "(parent IS NULL OR LENGTH(TRIM(parent)) <= 0)" +
																			    									 (query.getWhere() != null ? " AND (" + query.getWhere() + ")" : ""),
																			    									 query.getWhereArgs(),
																			    									 query.getGroupBy(),
																			    									 query.getHaving(),
																			    									 query.getOrderBy())));

			} catch (final Exception ex) {
				// On failure the query is left with no cursor, and the error is rethrown unchecked
				// to the caller.
				query.close();
				throw new RuntimeException(ex);
			}

			// Returns the same instance it was given, now holding the new cursor.
			return query;
		}
	}

	//****************************************************************************************************
	// PUBLIC INTERFACE
	//****************************************************************************************************
	/**
	 * Build the query.
	 * @param query Query to fill with result data. If null, null is returned. If input query
	 *              is not null, it's old cursor will be closed automatically.
	 * @return The query
	 * @see com.fennetia.ispend.view.CategoryChooserAdapter#runQuery(CategoryQuery, String, String[], String, String, String)
	 */
	public final CategoryQuery buildQuery(final CategoryQuery query) {
		// Refresh list query
		return this.runQuery(query,
						   	 CategoryChooserAdapter.this.where,
						   	 CategoryChooserAdapter.this.whereArgs,
						   	 CategoryChooserAdapter.this.groupBy,
						   	 CategoryChooserAdapter.this.having,
						   	 CategoryChooserAdapter.this.orderBy);
	}

	/**
	 * Build a query with new parameters and plug it.
	 * @param where The where clause
	 * @param whereArgs The where arguments
	 * @param groupBy The group by expression
	 * @param having The having expression
	 * @param orderBy The sort order
	 */
	public final void reset(final String where, final String[] whereArgs, final String groupBy, final String having, final String orderBy) {
		this.setQuery(this.runQuery(new CategoryQuery(), where, whereArgs, groupBy, having, orderBy));
	}

	/**
	 * Plug updated query.
	 * @param query The query
	 */
	public final synchronized void setQuery(final CategoryQuery query) {
		// The adapter takes over the query's cursor: the previous one is closed here, and
		// getCount, getItem and getView read the new one. If the caller closes the query
		// afterwards, the list shows nothing.
		if (query != null) {
			synchronized (query) {
				try {
					// Update and close old internal cursor if needs
					if (this.cursor != null) {
						this.cursor.close();
						this.cursor = null;
					}
					if (this.iconLoader != null) {
						// Cached icons are dropped whenever the data set is replaced.
						this.iconLoader.clearCache();
					}

					// The parameters are copied so that a later buildQuery repeats this query.
					this.where = query.getWhere();
					this.whereArgs = query.getWhereArgs();
					this.groupBy = query.getGroupBy();
					this.having = query.getHaving();
					this.orderBy = query.getOrderBy();
					this.cursor = query.getCursor();

					// Notify dataset changed
					this.notifyDataSetChanged();

				} catch (final Exception ex) {
					Log.e("iSpend", ex.getMessage(), ex);
					// On any error the list is invalidated rather than left showing the old data.
					this.notifyDataSetInvalidated();
				}
			}

		} else {
			this.notifyDataSetInvalidated();
		}
	}

	//****************************************************************************************************
	// BaseAdapter OVERRIDES
	//****************************************************************************************************
	/**
	 * Get the count of records.
	 * @see android.widget.ListAdapter#getCount()
	 */
	@Override
	public final synchronized int getCount() {
		// A missing or closed cursor counts as an empty list instead of throwing.
		if (this.cursor != null && !this.cursor.isClosed()) {
			if (this.cursor.isStale()) {
				this.cursor.requery();
			}

            return this.cursor.getCount();

		} else {
			return 0;
		}
	}

	/**
	 * Get category record in specified position.
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	@Override
	public final synchronized Object getItem(final int position) {
		if (this.cursor != null && !this.cursor.isClosed()) {
			if (this.cursor.isStale()) {
				this.cursor.requery();
			}

			// A position the cursor cannot reach yields null. getView then shows an empty name.
			if (this.cursor.moveToPosition(position)) {
				final BackupRecord item = new BackupRecord();
				// These column indices follow the projection order in runQuery. Reordering that
				// list shifts every field here.
				item.setTitle(this.cursor.getString(0));	// category identifier
				item.setMimeType(this.cursor.getString(1));	// category name
				item.setVersion(this.cursor.getString(2));	// category tag
				item.setDescription(this.cursor.getString(3));	// category note
				item.setSize(this.cursor.getLong(4));	// modify timestamp

				return item;
			}
		}

		return null;
	}

	/**
	 * Use the position as ID.
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	@Override
	public final long getItemId(final int position) {
		// The position doubles as the id, so ids are not stable across requeries. Callers look
		// rows up with getItem(position).
		return position;
	}

	/**
	 * For each list item, inflate single record layout and show category icon and name.
	 * @see android.widget.ListAdapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {
		// Initialize list item layout and components
		final View view = convertView != null ? convertView :
							  LayoutInflater.from(this.activity)
							  				.inflate(R.layout.category_chooser_adapter,
							  						 parent,
							  						 false);

		// Verify icon loader instance
		final ImageView imageView = (ImageView) view.findViewById(R.id.category_chooser_adapter_image);
		final TextView nameView = (TextView) view.findViewById(R.id.category_chooser_adapter_name);

		// Created once, from the first inflated row's image size, and used for every icon. If the
		// layout uses MATCH_PARENT or WRAP_CONTENT, these are those negative constants, not
		// pixels.
		if (this.iconLoader == null) {
			final ViewGroup.LayoutParams params = imageView.getLayoutParams();
			this.iconLoader = new CategoryIconLoader(this.activity, params.width, params.height);
		}

		// Plug new item data when it's needed
		final Object item = this.getItem(position);
		if (item instanceof BackupRecord) {
			// The category id is the loader key. CategoryIconLoader turns it into the <id>.png
			// file.
			this.iconLoader.displayImage(imageView, ((BackupRecord) item).getTitle());
			// String.valueOf turns a null name into the text "null".
			nameView.setText(String.valueOf(((BackupRecord) item).getMimeType()));

		} else {
			// A recycled row with no record gets its name cleared, so no stale text remains.
			this.iconLoader.displayImage(imageView, null);
			nameView.setText("");
		}

		return view;
	}

}
