/*
 * Builds a rectangular state-list background from two vertical linear gradients, one shown while
 * pressed and one for every other state, and registers the pressed entry first because a state
 * list uses the first entry whose states match.
 */
package com.fennetia.android.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Helper class for button backgrounds with a pressed state.<br>
 * <br>
 * <b>For internal use only</b><br>
 * <br>
 *
 */
final class ButtonStateDrawable extends StateListDrawable {
	private GradientDrawable normalDrawable;
	private GradientDrawable pressedDrawable;

	public ButtonStateDrawable() {

		this.normalDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[] {Color.GRAY, Color.BLACK, Color.BLACK});
		this.normalDrawable.setShape(GradientDrawable.RECTANGLE);
		this.normalDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		this.pressedDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
							new int[] {0xFFB5E631, 0xFF629118, 0xFF629118});
		this.pressedDrawable.setShape(GradientDrawable.RECTANGLE);
		this.pressedDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);

		addState(new int[]{android.R.attr.state_pressed}, this.pressedDrawable);
		// The empty state set matches any state, so this entry must stay last or it would hide the
		// pressed entry.
		addState(new int[0], this.normalDrawable);
	}
}
