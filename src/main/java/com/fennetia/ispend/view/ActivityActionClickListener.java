/*
 * Click handler that asks the owning icon activity to refresh through onPeriodChanged when the
 * clicked view is tapped.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class ActivityActionClickListener implements View.OnClickListener {
	
	final IconActivity activity;
	
	ActivityActionClickListener(IconActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public final void onClick(View v) {
		
		this.activity.onPeriodChanged();
		
	}

}
