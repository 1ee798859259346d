/*
 * Lets the user share a fixed subject and text through an app of their choice. performAction()
 * asks the package manager for every activity that accepts plain-text sends, drops those from the
 * messaging package, sorts the rest by display name and lists them in a single-choice dialog
 * through ShareTargetAdapter. A pick goes to ShareTargetClickListener, which reads the message
 * back through the getters and this object's context. If no target remains, or anything throws, a
 * dialog with the error message and an inert OK button appears instead. The message fields are set
 * only in the constructor.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.fennetia.android.StringIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * Shares a message.
 * 
 */
public final class ShareAction implements ActionItem {

	// region constants

	/** Debug trace. */
	private static final String TAG = "AndroidLib";

	// endregion

	// region members

	Context context;

	// endregion

	// region lifecycle

	/** Creates new instance. */
	public ShareAction(Context context, final String subject,
			final String text, final String facebookText) {
		// The context field is package-private because ShareTargetClickListener reads it directly
		// to start the chosen activity.
		this.context = context;

		this.subject = subject;
		this.text = text;
		this.facebookText = facebookText;
	}

	// endregion

	// region ActionItem implementation

	/** {@inheritDoc} */
	@Override
	public final Drawable icon() {
		return context.getResources().getDrawable(
				android.R.drawable.ic_menu_share);
	}

	/** {@inheritDoc} */
	@Override
	public final String label() {
		return context.getString(StringIds.shareTitle);
	}

	/** {@inheritDoc} */
	@Override
	public final void performAction() {
		try {
			Intent intent = null;

			// Create the message intent.
			intent = new Intent(Intent.ACTION_SEND);

			// The type must be set before the query so only plain-text receivers are returned;
			// this same intent is later handed to the click listener, which adds the extras.
			intent.setType("text/plain");

			// Split on supported and not supported.
			final PackageManager manager = context.getPackageManager();

			List<ResolveInfo> allTargets = manager.queryIntentActivities(intent,
					PackageManager.GET_INTENT_FILTERS);

			// Matches are collected here and removed after the loop, because removing inside the
			// for-each loop would throw ConcurrentModificationException.
			List<ResolveInfo> rejectedTargets = new ArrayList<ResolveInfo>();

			for (ResolveInfo target : allTargets) {
				// Targets from the messaging package are excluded from the list.
				if ("com.android.mms"
						.equals(target.activityInfo.applicationInfo.packageName)) {
					rejectedTargets.add(target);
				}
			}

			allTargets.removeAll(rejectedTargets);

			// Empty when nothing handles plain-text sends, or when only the excluded package did.
			if (!allTargets.isEmpty()) {
				// Sort for rendering.
				Collections.sort(allTargets, new ResolveInfo.DisplayNameComparator(manager));

				// Create adapter.
				final ShareTargetAdapter adapter = new ShareTargetAdapter(context, manager, allTargets);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle(label());

				// Passing -1 leaves no row checked; a tap goes straight to
				// ShareTargetClickListener, which starts the app and dismisses the dialog.
				builder.setSingleChoiceItems(adapter, -1,
						new ShareTargetClickListener(this, adapter, intent));

				// The cancel listener does nothing, so the button only closes the dialog.
				builder.setNegativeButton(StringIds.cancelButton,
						new ShareCancelListener(this));

				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				// Show alert dialog.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);

				builder.setTitle(label());

				// Prepare message view.
				TextView textView = new TextView(context);

				textView.setText(StringIds.errorMessage);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
				textView.setTextColor(Color.WHITE);

				builder.setView(textView);

				// Setup default button behavior.
				builder.setNeutralButton(StringIds.okButton,
						new ShareNoAppListener(this));
				// This path means no usable share target; it shows the same error text as the
				// exception path below.
				builder.show();
			}
		} catch (Exception e) {
			// Reached if querying, sorting, building the adapter or showing the dialog throws.
			Log.e(TAG, e.getMessage(), e);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			builder.setTitle(label());

			// Prepare message view.
			TextView textView = new TextView(context);

			textView.setText(StringIds.errorMessage);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			textView.setTextColor(Color.WHITE);

			builder.setView(textView);

			// Setup default button behavior.
			builder.setNeutralButton(StringIds.okButton,
					new ShareErrorListener(this));
			builder.show();
		}
	}

	// endregion

	// region actual implementation

	/** Message subject. */
	private String subject;

	/** Message text. */
	private String text;

	/** Message text for facebook. */
	private String facebookText;

	/**
	 * @return the subject
	 */
	final public String getSubject() {
		return subject;
	}

	/**
	 * @return the text
	 */
	final public String getText() {
		return text;
	}

	/**
	 * @return the facebookText
	 */
	final public String getFacebookText() {
		// Used in place of the normal text only for the one package the click listener checks for.
		return facebookText;
	}

	// endregion
}
