/*
 * Opens the marketplace details page for the running app's own package. icon() and label() read a
 * drawable and a string resource. performAction() sends a view intent built from the package name,
 * and if starting it throws, it shows an error dialog titled with the label, whose OK listener
 * does nothing.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

import com.fennetia.android.DrawableResourceIds;
import com.fennetia.android.StringIds;

/**
 * 
 * Invokes marketplace page of a target application.
 */
public final class RateAppAction implements ActionItem {

	// region constants

	/** Debug trace. */
	private static final String TAG = "AndroidLib";

	// endregion

	// region members

	private Context context;

	// endregion

	// region lifecycle

	/** Creates new instance. */
	public RateAppAction(Context context) {
		this.context = context;
	}

	// endregion

	// region ActionItem implementation

	/** {@inheritDoc} */
	@Override
	public final Drawable icon() {
		return context.getResources().getDrawable(DrawableResourceIds.rateIcon);
	}

	/** {@inheritDoc} */
	@Override
	public final String label() {
		return context.getString(StringIds.rateAppTitle);
	}

	/** {@inheritDoc} */
	@Override
	public final void performAction() {
		try {
			// The address ends with this app's package name as the id parameter, so it always
			// opens this app's own listing.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://market.android.com/details?id="
							+ context.getPackageName()));

			// Throws when no installed app can open the address, which sends control to the catch
			// below.
			context.startActivity(intent);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage(), e);

			AlertDialog.Builder builder = new AlertDialog.Builder(context);

			// The dialog reuses the action's own label as its title.
			builder.setTitle(label());

			// Prepare message view.
			TextView textView = new TextView(context);

			textView.setText(StringIds.errorMessage);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
			textView.setTextColor(Color.WHITE);

			builder.setView(textView);

			// Setup default button behavior.
			builder.setNeutralButton(StringIds.okButton,
					new RateErrorListener(this));
			builder.show();
		}
	}

	// endregion
}
