/*
 * Click handler that finishes the owning icon activity, closing that screen when the view is
 * tapped.
 */
package com.fennetia.ispend.view;

import android.view.View;

final class CloseActivityClickListener implements View.OnClickListener {
	
	final IconActivity activity;
	
	CloseActivityClickListener(IconActivity activity) {
		
		this.activity = activity;
		
	}

	@Override
	public final void onClick(View v) {
		
		this.activity.finish();
		
	}

}
