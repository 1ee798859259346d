/*
 * Starts the app the user picked in the share dialog. onClick maps the clicked row to its
 * ResolveInfo and points the intent at that exact activity. It adds the owner's subject, plus the
 * alternate text for one specific package or the normal text otherwise. It then starts the
 * activity and dismisses the dialog.
 */
package com.fennetia.android.view;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

final class ShareTargetClickListener implements
		DialogInterface.OnClickListener {

	final ShareAction owner;

	final ShareTargetAdapter adapter;

	final Intent intent;

	ShareTargetClickListener(ShareAction owner,
			final ShareTargetAdapter adapter, final Intent intent) {
		this.owner = owner;
		this.adapter = adapter;
		this.intent = intent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// This is the shared intent object, not a copy, so the extras and component set below stay
		// on it.
		Intent startingIntent = intent;

		// The row index is taken as a position in the adapter's sorted list.
		ResolveInfo resolveInfo = (ResolveInfo) adapter.getItem(which);
		ActivityInfo activityInfo = resolveInfo.activityInfo;

		ComponentName componentName = new ComponentName(
				activityInfo.applicationInfo.packageName, activityInfo.name);

		startingIntent.putExtra(Intent.EXTRA_SUBJECT, owner.getSubject());
		// Only the listed package gets the alternate text; every other target gets the normal
		// text.
		startingIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						("com.facebook.katana"
								.equals(activityInfo.applicationInfo.packageName)) ? owner
								.getFacebookText()
								: owner.getText());

		startingIntent.setComponent(componentName);

		owner.context.startActivity(startingIntent);

		dialog.dismiss();
	}

}
