/*
 * List adapter showing Drive file entries, each a JSON object, as rows of title, modified time and
 * size. setItems swaps in a new list and notifies observers, or invalidates them when the list is
 * null. getCount and getItem read the list under the adapter's lock. getView fills each row field
 * by field, and a missing or unreadable field shows as blank text instead of failing the row.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

final class DriveFileAdapter extends BaseAdapter {
	
	private List<JSONObject> items;
	
	private Context context;
	
	public DriveFileAdapter(Context context) {
		
		super();
		
		this.context = context;
		
	}
	
	/**
	 * The caller's list itself is kept, so later changes to that list show up in the adapter.
	 */
	public final synchronized void setItems(List<JSONObject> items) {
		
		if (items != null) {
			
			// Also holds the list's lock so the swap and notification run while no other code
			// holding that lock changes the list.
			synchronized (items) {
			
				try {
					
					this.items = items;
					
					notifyDataSetChanged();
					
				} catch (Exception e) {

					Log.e("iSpend", e.getMessage(), e);
					
					// If an observer throws during notification, observers are told the data is
					// invalid instead.
					notifyDataSetInvalidated();
					
				}
				
			}
			
		} else {
			
			// A null list keeps the previous items and only signals invalidation.
			notifyDataSetInvalidated();
			
		}
		
	}

	@Override
	public final synchronized int getCount() {
		
		// Zero rows before any list has been set.
		return (items != null ? items.size() : 0);
		
	}

	@Override
	public final synchronized Object getItem(int position) {
		
		return (items != null ? items.get(position) : null);

	}

	@Override
	public final long getItemId(int position) {

		return position;

	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View result = convertView;
		// Recycled rows are reused; new ones are inflated using parent for layout parameters but
		// are not attached to it.
		if (result == null) {

			result = LayoutInflater.from(context).inflate(R.layout.google_drive_adapter, parent, false);

		}

		TextView title = (TextView) result.findViewById(R.id.google_drive_adapter_title);
		TextView updated = (TextView) result.findViewById(R.id.google_drive_adapter_updated);
		TextView quotaBytesUsed = (TextView) result.findViewById(R.id.google_drive_adapter_quota_bytes_used);
		
		Object o = getItem(position);
		
		if (o instanceof JSONObject) {

			try {

				// The title is trimmed; a JSON null or a read error shows an empty string.
				title.setText(((JSONObject) o).isNull("title") ? "" : ((JSONObject) o).getString("title").trim());

			} catch (Exception e) {
				
				title.setText("");

			}
			
			try {

				// Drive gives RFC 3339 in UTC, e.g. "2013-05-01T10:20:30.000Z"; text it cannot
				// parse blanks the date field.
				SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
				// The pattern treats Z as a literal, so the zone must be set to UTC explicitly or
				// the time would be read in the device zone.
				rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
				updated.setText(((JSONObject) o).isNull("modifiedDate") ? "" : MiscUtils.formatDateTime(rfc3339.parse(((JSONObject) o).getString("modifiedDate"))));

			} catch (Exception e) {
				
				updated.setText("");

			}
			
			try {

				// quotaBytesUsed is read as a string and parsed as a long, e.g. "2048" becomes
				// 2048 before formatSize; a non-numeric value throws and blanks the field.
				quotaBytesUsed.setText(((JSONObject) o).isNull("quotaBytesUsed") ? "" : MiscUtils.formatSize(Long.parseLong(((JSONObject) o).getString("quotaBytesUsed"))));

			} catch (Exception e) {
				
				quotaBytesUsed.setText("");

			}
			
		} else {
			
			// A non-JSON or missing item clears all three fields, which matters for recycled rows
			// that still hold old text.
			title.setText("");
			updated.setText("");
			quotaBytesUsed.setText("");
			
		}
		
		return result;

	}

}
