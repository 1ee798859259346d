/*
 * Supplies a one-row adapter that shows the current account name when closed and a fixed
 * re-authorize or change-account prompt in its drop-down. setAccountName stores a new name and
 * notifies observers only when the name really differs. Observers then redraw through getView,
 * which reads the stored name on every call. getItem returns that same name for any position, and
 * the setter and getItem both lock the adapter.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennetia.android.view.TextAccessor;
import com.fennetia.android.view.ThemePack;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;

final class AccountNameAdapter extends BaseAdapter {

	private String accountName;
	
	private Context context;
	
	public AccountNameAdapter(Context context) {
		
		this.context = context;
		
	}
	
	public final synchronized void setAccountName(String accountName) {
		
		// The name counts as changed when it goes from null to non-null, from non-null to null, or
		// to a name that differs after trimming and ignoring case; e.g. "Bob " then "bob" counts
		// as equal, so the old text stays and no redraw happens.
		if ((this.accountName == null && accountName != null) || (this.accountName != null && accountName == null) || (this.accountName != null && accountName != null && !(this.accountName.trim().equalsIgnoreCase(accountName.trim())))) {
		
			this.accountName = accountName;
			
			notifyDataSetChanged();
			
		}
		
	}
	
	@Override
	public final int getCount() {

		// Exactly one row whatever the stored name, even when it is null.
		return 1;
	
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {

		View result = null;

		if (convertView != null) {

			result = convertView;

		} else {

			// Drop-down rows never show the account name; their text is set only when the view is
			// created, so a recycled view keeps it.
			result = new TextView(context);
			((TextView) result).setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f);
			((TextView) result).setTextColor(Color.BLACK);
			// 5 dp converted to pixels for the screen density, e.g. 10 px at density 2.
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
			((TextView) result).setPadding(0, padding, 0, padding);
			((TextView) result).setGravity(Gravity.CENTER);
			((TextView) result).setText(R.string.option_reauthorize_or_change_account);

		}

		return result;

	}

	@Override
	public final synchronized Object getItem(int position) {

		return accountName;
	
	}

	@Override
	public final long getItemId(int position) {

		return position;
	
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		View result = null;
		
		if (convertView != null) {

			result = convertView;

		} else {

			result = new TextView(context);
			((TextView) result).setSingleLine();
			((TextView) result).setTextColor(Color.BLACK);
			// The theme is applied only when the context supplies a theme pack and the parent
			// supplies the text; otherwise the view keeps its black single-line defaults.
			if (context instanceof Titled && parent instanceof TextAccessor) {

				ThemePack.applyThemeToView(result, ((Titled) context).getThemePack(), ((TextAccessor) parent).getText2(), 14, true);

			}

		}
		
		// Text and gravity are reset on every call, recycled views included, so a view that showed
		// a name switches cleanly to the unknown-account text.
		if (this.accountName != null) { 
		
			((TextView) result).setText(this.accountName.trim());
			((TextView) result).setGravity(Gravity.LEFT);
			
		} else {
			
			((TextView) result).setText(R.string.account_unknown);
			((TextView) result).setGravity(Gravity.CENTER);
			
		}

		return result;

	}

}
