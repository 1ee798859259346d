/*
 * Builds a short-duration toast whose view is a horizontal row: a fixed-size colour swatch on the
 * left, and a left-padded vertical stack of a bold white title above a bold white message on the
 * right, all on the platform toast frame background. The constructor creates every view once and
 * keeps the three it later changes in fields. The setters only update those views, so they rely on
 * the constructor having built them.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

final class ColoredToast extends Toast {

	private TextView titleView;

	private ColoredView colorView;

	private TextView messageView;

	public ColoredToast(Context context) {
		super(context);
		// Sizes are given in dp and converted to pixels, so the swatch and the gap keep the same
		// physical size on any screen density. For example, 10dp at density 1.5 gives 15px, and
		// the int cast truncates any fraction.
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
		int colorWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
		int colorHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources().getDisplayMetrics());

		LinearLayout outerLayout = new LinearLayout(context);
		outerLayout.setOrientation(LinearLayout.HORIZONTAL);
		outerLayout.setGravity(Gravity.CENTER);
		outerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		colorView = new ColoredView(context);
		colorView.setLayoutParams(new LinearLayout.LayoutParams(colorWidth, colorHeight));
		outerLayout.addView(colorView);

		LinearLayout innerLayout = new LinearLayout(context);
		innerLayout.setOrientation(LinearLayout.VERTICAL);
		// Only left padding is set, so the text sits 10dp away from the swatch with no extra space
		// on the other sides.
		innerLayout.setPadding(padding, 0, 0, 0);
		innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		outerLayout.addView(innerLayout);
		titleView = new TextView(context);
		titleView.setTextAppearance(context, android.R.style.TextAppearance_Small);
		titleView.setTextColor(Color.WHITE);
		titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
		// A translucent black shadow with radius 2.75 and no offset surrounds the white text, so
		// it stays legible on a light frame.
		titleView.setShadowLayer(2.75F, 0, 0, 0xBB000000);
		// Weight 1 inside the vertical layout makes the title and the message share any extra
		// height equally.
		titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		innerLayout.addView(titleView);

		messageView = new TextView(context);
		messageView.setTextAppearance(context, android.R.style.TextAppearance_Small);
		messageView.setTextColor(Color.WHITE);
		messageView.setTypeface(messageView.getTypeface(), Typeface.BOLD);
		messageView.setShadowLayer(2.75F, 0, 0, 0xBB000000);
		messageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		innerLayout.addView(messageView);

		outerLayout.setBackgroundResource(android.R.drawable.toast_frame);

		setView(outerLayout);
		setDuration(LENGTH_SHORT);
	}

	public final void setColor(Integer color) {
		colorView.setColor(color);
	}

	public final void setTitle(String title) {
		// A null title becomes an empty string, and other text is trimmed, so " Saved " is shown
		// as "Saved".
		titleView.setText(title != null ? title.trim() : "");
	}

	public final void setMessage(String message) {
		messageView.setText(message != null ? message.trim() : "");
	}

}
