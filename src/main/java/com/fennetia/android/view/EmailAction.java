/*
 * Builds a feedback email about the running app and hands it to the system chooser, or shows an
 * error dialog if that fails. label() formats a string resource with the app's label, or with the
 * package name if the lookup throws. performAction() uses label() for both the subject and the
 * chooser title, and fills the body with device model, OS release and the app's version name. The
 * Context passed in is the only state and is used for resources, package lookups, starting the
 * chooser and building the dialog.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.fennetia.android.StringIds;

/**
 * 
 * Shares an email message.
 * 
 */
public final class EmailAction implements ActionItem {

	// region constants

	/** Debug trace. */
	private static final String TAG = "AndroidLib";

	/** Feedback email address. */
	private static final String FEEDBACK_EMAIL_ADDRESS = "feedback@mail.example";
	
	// endregion

	// region members

	private Context context;

	// endregion

	// region lifecycle

	/** Creates new instance. */
	public EmailAction(Context context) {
		this.context = context;
	}

	// endregion

	// region ActionItem implementation

	/** {@inheritDoc} */
	@Override
	public final Drawable icon() {
		return context.getResources().getDrawable(
				android.R.drawable.ic_menu_send);
	}

	/** {@inheritDoc} */
	@Override
	public final String label() {
		String result = null;

		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(context
					.getPackageName(), PackageManager.GET_META_DATA);

			// The subject format gets one argument, the application label as the package manager
			// reports it.
			result = String.format(context
					.getString(StringIds.emailSubjectFormat), manager
					.getApplicationLabel(info));
		} catch (Exception e) {
			// Any failure here, such as the package not being found, still yields a subject,
			// formatted with the package name instead.
			Log.e(TAG, e.getMessage(), e);

			result = String.format(context
					.getString(StringIds.emailSubjectFormat), context
					.getPackageName());
		}

		return result;
	}

	/** {@inheritDoc} */
	@Override
	public final void performAction() {
		try {
			// Create the message intent.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);

			// Add the recipients.
			emailIntent.setType("message/rfc822");
			// EXTRA_EMAIL expects a String array, so the single recipient is wrapped in one.
			emailIntent.putExtra(Intent.EXTRA_EMAIL,
					new String[] { FEEDBACK_EMAIL_ADDRESS });

			// Add the subject.
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, label());

			String version = null;

			// Try to get package version.
			PackageManager manager = context.getPackageManager();

			try {
				// Flags 0 asks only for basic package info; versionName itself may be null, which
				// the ternary below turns into an empty string.
				version = manager.getPackageInfo(context.getPackageName(), 0).versionName;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage(), e);

				// After a failed lookup the body gets an empty version rather than aborting the
				// whole email.
				version = null;
			}

			// The body format takes three arguments in order: device model, OS release, then the
			// trimmed version or an empty string.
			emailIntent.putExtra(Intent.EXTRA_TEXT, String.format(context
					.getString(StringIds.emailBodyFormat), Build.MODEL,
					Build.VERSION.RELEASE, version != null ? version.trim()
							: ""));

			// The chooser lists every app that handles the message type; its title repeats the
			// subject text.
			context.startActivity(Intent.createChooser(emailIntent, label()));
		} catch (Exception e) {
			// Reached if building the intent or starting the chooser throws; the user sees an
			// error dialog titled with the subject instead.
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
					new EmailErrorListener(this));
			// The OK button's listener does nothing, so tapping it only closes the dialog, as
			// AlertDialog buttons do by default.
			builder.show();
		}
	}

	// endregion
}
