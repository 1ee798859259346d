/*
 * Help-menu action item that offers the ad-free purchase, with an icon and label taken from
 * resources. The owner toggles it with setAdFreeEnabled. performAction then either shows a
 * not-supported toast or passes the context and "adfree" to the billing library's a_2.c.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.widget.Toast;

import com.fennetia.android.view.ActionItem;
import com.fennetia.ispend.R;

import net.robotmedia.billing.a_2;

public final class AdFreeHelpItem implements ActionItem {
	
	private Context context;
	
	private boolean adFreeEnabled = false;
	
	public AdFreeHelpItem(Context context) {
		
		this.context = context;
		
	}
	
	public final void setAdFreeEnabled(boolean adFreeEnabled) {
		
		this.adFreeEnabled = adFreeEnabled;
		
	}

	@Override
	public final Drawable icon() {
		
		return this.context.getResources().getDrawable(R.drawable.fennetia);
		
	}

	@Override
	public final String label() {
		
		return this.context.getString(R.string.help_adfree_title);
		
	}

	@Override
	public final void performAction() {
		
		// The SDK string is parsed as an integer; level 3 and below get the toast, the same as
		// when ad-free is disabled.
		if (!this.adFreeEnabled || Integer.parseInt(Build.VERSION.SDK) <= 3) {
			
			Toast.makeText(this.context, R.string.message_in_app_billing_not_supported, Toast.LENGTH_LONG).show();
			
		} else {
			
			a_2.c(this.context, "adfree");
			
		}
		
	}

}
