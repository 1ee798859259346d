/*
 * Backs the URL spinner of ThemeDownloadActivity. Row 0 is a fixed default address, rows 1 to n
 * are the user's URLs, and the last row is a custom entry. loadUrls and saveUrls move up to five
 * trimmed URLs between a list and a newline-joined shared-preference string, and setUrls installs
 * a list and refreshes. Dropdown rows carry edit and delete buttons; their dialogs rebuild the
 * list and pass it to saveUrls, then setUrls.
 */
package com.fennetia.ispend.view;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.ispend.R;

import java.util.List;

final class ThemeUrlListAdapter
	extends BaseAdapter
{
	final ThemeDownloadActivity activity;
	
	/**
	 * Saved URLs only, without the fixed first row or the custom last row; null until setUrls is
	 * called.
	 */
	private List urls = null;
	
	ThemeUrlListAdapter(ThemeDownloadActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	/**
	 * Appends the stored URLs to the given list, trimmed, and skips blank ones and ones already
	 * present. It returns that same list and stops once the list holds five, counting existing
	 * entries. With an empty list, the preference "a\n\n b\na" gives [a, b].
	 */
	public final List loadUrls(List urls)
	{
		if (urls != null)
		{
			synchronized (urls)
			{
				SharedPreferences settings = activity.getSharedPreferences("ThemeDownload", 0);
				String preference = settings.getString("ThemeDownload.URL", "");
				// A stored empty string splits into one empty element, which the blank check then
				// skips.
				String[] strings = preference.split("[\n]");
				if (strings != null && strings.length > 0)
				{
					for (String string : strings)
					{
						if (string != null && string.trim().length() > 0 && !urls.contains(string.trim()))
						{
							urls.add(string.trim());
							
							if (urls.size() >= 5)
								break;
						}
					}
				}
			}
		}
		return urls;
	}
	
	/**
	 * Writes the first five list slots, trimmed and joined with newlines, and skips blank slots,
	 * which still use up one of the five. For example, [a, "", b, c, d, e] stores a to d. It
	 * returns the same list so the result can go straight to setUrls.
	 */
	public final List saveUrls(List urls)
	{
		if (urls != null)
		{
			synchronized (urls)
			{
				StringBuffer buffer = new StringBuffer();
				if (urls != null)
				{
					for (int i = 0; i < urls.size() && i < 5; ++i)
					{
						String url = (String)urls.get(i);
						if (url != null && url.trim().length() > 0)
							buffer.append((buffer.length() > 0 ? "\n" : "") + url.trim());
					}
				}
				
				SharedPreferences settings = activity.getSharedPreferences("ThemeDownload", 0);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("ThemeDownload.URL", buffer.toString());
				// commit writes the preference before returning.
				editor.commit();
			}
		}
		
		return urls;
	}
	
	/**
	 * Stores the given list itself, not a copy, then notifies observers; a null list only
	 * invalidates.
	 */
	public final synchronized void setUrls(List urls)
	{
		if (urls != null)
		{
			synchronized (urls)
			{
				try
				{
					this.urls = urls;
					notifyDataSetChanged();
				}
				catch (Exception e)
				{
					Log.e("iSpend", e.getMessage(), e);
					notifyDataSetInvalidated();
				}
			}
		}
		else
		{
			notifyDataSetInvalidated();
		}
	}

	@Override
	public final synchronized int getCount()
	{
		// first row is the default server, last row the custom entry
	    return (urls != null ? urls.size() : 0) + 2;
	}

	@Override
	public final synchronized Object getItem(int position)
	{
		// Rows past the saved URLs, which includes the custom row, return null; the dialog
		// listeners rely on this when they check for a String.
		if (position == 0)
		{
			return "http://www.vendor.example/iSpend/themes/themes.xml";
		}
		else if (urls != null &&
			position > 0 &&
			position - 1 < urls.size())
		{
			return urls.get(position - 1);
		}
		return null;
	}

	@Override
	public final long getItemId(int position)
	{
	    return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View result;

		TextView textView;

		// Only new views are styled; recycled ones keep their color and theme.
		if (convertView == null)
		{
			textView = new TextView(activity);
			textView.setTextColor(Color.BLACK);
			textView.setSingleLine();
			// The theme pack is applied only when the parent implements TextAccessor.
			if (parent instanceof TextAccessor)
				ThemePack.applyThemeToView(textView, activity.getThemePack(), ((TextAccessor)parent).getText2(), 14, true);

			result = textView;
		}
		else
		{
			textView = (TextView)convertView;
			result = convertView;
		}
		
		// Locks the adapter so setUrls cannot swap the list between the size check and getItem.
		synchronized (this)
		{
			// With three saved URLs, position 4 is the custom row and positions 1 to 3 show URLs.
			if (position == 0)
			{
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textView.setText(R.string.option_url_sondica_server);
			}
			else if (position == urls.size() + 1)
			{
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textView.setText(R.string.option_url_custom);
			}
			else
			{
				textView.setGravity(Gravity.LEFT);
				Object item = getItem(position);
				if (item instanceof String)
				{
					textView.setText((String)item);
				}
				else
				{
					textView.setText("");
				}
			}
		}

		return result;
	}
	
	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		View result;

		ImageButton buttonEdit;
		ImageButton buttonDelete;

		// The row is built in code with ids, so the same lookups below work for new and recycled
		// rows.
		if (convertView == null)
		{
			// 5dp padding and 48dp buttons are converted to pixels for the screen density.
			float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, activity.getResources().getDisplayMetrics());
			float buttonSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
			
			LinearLayout container = new LinearLayout(activity);
			// Focus stays on the row, not on its buttons.
			container.setDescendantFocusability(
				ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			container.setOrientation(
				LinearLayout.HORIZONTAL);
			container.setPadding(
				0, (int)padding, 0, (int)padding);
			convertView = container;
			
			TextView textView = new TextView(activity);
			textView.setId(
				R.id.spinner_url_adapter_text);
			// Weight 1 gives the text the remaining width, and the button column's weight 0 keeps
			// its natural size.
			textView.setLayoutParams(
				new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					1.0f));
			textView.setTextSize(
				TypedValue.COMPLEX_UNIT_SP, 24);
			textView.setTextColor(
				Color.BLACK);
			container.addView(textView);

			LinearLayout buttons = new LinearLayout(activity);
			buttons.setOrientation(
				LinearLayout.VERTICAL);
			buttons.setLayoutParams(
				new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					0.0f));
			container.addView(buttons);
			
			buttonEdit = new ImageButton(activity);
			buttonEdit.setId(
				R.id.spinner_url_adapter_edit);
			buttonEdit.setLayoutParams(
				new LinearLayout.LayoutParams(
					(int)buttonSize,
					(int)buttonSize));
			buttonEdit.setImageResource(
				android.R.drawable.ic_menu_edit);
			// One listener per new row; it finds its target position through the button tag set
			// below.
			buttonEdit.setOnClickListener(
				new EditUrlClickListener2(this));
			buttons.addView(
				buttonEdit);
			
			buttonDelete = new ImageButton(activity);
			buttonDelete.setId(
				R.id.spinner_url_adapter_delete);
			buttonDelete.setLayoutParams(
				new LinearLayout.LayoutParams(
					(int)buttonSize,
					(int)buttonSize));
			buttonDelete.setImageResource(
				android.R.drawable.ic_delete);
			buttonDelete.setOnClickListener(
				new DeleteUrlClickListener2(this));
			buttons.addView(
				buttonDelete);

			result = convertView;
		}
		else
		{
			result = convertView;
		}

		TextView textView = (TextView)result.findViewById(R.id.spinner_url_adapter_text);
		buttonEdit = (ImageButton)result.findViewById(R.id.spinner_url_adapter_edit);
		buttonDelete = (ImageButton)result.findViewById(R.id.spinner_url_adapter_delete);
		
		synchronized (this)
		{
			if (position == 0)
			{
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textView.setText(R.string.option_url_sondica_server);
				// The fixed rows hide both buttons, so they can be neither edited nor deleted.
				buttonEdit.setVisibility(View.GONE);
				buttonDelete.setVisibility(View.GONE);
			}
			else if (position == urls.size() + 1)
			{
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textView.setText(R.string.option_url_custom);
				buttonEdit.setVisibility(View.GONE);
				buttonDelete.setVisibility(View.GONE);
			}
			else
			{
				textView.setGravity(Gravity.LEFT);
				Object item = getItem(position);
				if (item instanceof String)
				{
					textView.setText((String)item);
				}
				else
				{
					textView.setText("");
				}
				// Tags are reset on every bind because rows are recycled; the click listeners read
				// them as the row position.
				buttonEdit.setTag(position);
				buttonDelete.setTag(position);
				buttonEdit.setVisibility(View.VISIBLE);
				buttonDelete.setVisibility(View.VISIBLE);
			}
		}

		return result;
	}
}
