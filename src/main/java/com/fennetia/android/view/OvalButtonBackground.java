/*
 * Builds an oval state-list background from three radial gradients, each with a one-pixel outline.
 * One is an active look for a view that is enabled and also selected, focused or pressed, one is
 * for a view that is only enabled, and one is for every other state, which covers disabled.
 * Entries are checked in the order they are registered and the first match wins, so the order of
 * the addState calls decides which look applies when states overlap. setRadius keeps the gradient
 * radius equal across all three looks.
 */
package com.fennetia.android.view;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Helper class for the image button shape.<br>
 * <br>
 * 
 *
 */
public final class OvalButtonBackground extends StateListDrawable 
{
	private GradientDrawable enabledDrawable;
	private GradientDrawable activeDrawable;
	private GradientDrawable disabledDrawable;
	
	/**
	 * Constructor
	 * 
	 *
	 */
	public OvalButtonBackground() 
	{
	    // gradient for the enabled state
	    this.enabledDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFFFFFFF, 0xFFCCCCCC });
	    this.enabledDrawable.setShape(GradientDrawable.OVAL);
	    this.enabledDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
	    this.enabledDrawable.setStroke(1, Color.GRAY);

	    // gradient for the active state
	    this.activeDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFFB5E631, 0xFF629118 });
	    this.activeDrawable.setShape(GradientDrawable.OVAL);
	    this.activeDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
	    this.activeDrawable.setStroke(1, 0xFF73B600);

	    // gradient for the disabled state
	    this.disabledDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF444444, Color.GRAY });
	    this.disabledDrawable.setShape(GradientDrawable.OVAL);
	    this.disabledDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
	    this.disabledDrawable.setStroke(1, 0xFFCCCCCC);

	    // register states
	    addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, this.activeDrawable);
	    addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, this.activeDrawable);
	    addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, this.activeDrawable);
	    // Placed after the active entries, so an enabled view that is also pressed, focused or
	    // selected never stops here.
	    addState(new int[]{android.R.attr.state_enabled}, this.enabledDrawable);
	    // The empty set matches anything, so a view that is not enabled falls through to this
	    // look.
	    addState(new int[0], this.disabledDrawable);
	}

	/**
	 * Sets the radius of the radial gradient for all states
	 * 
	 * @param radius Gradient radius
	 * 
	 *
	 */
	public final void setRadius(float radius) 
	{
	    this.enabledDrawable.setGradientRadius(radius);
	    this.activeDrawable.setGradientRadius(radius);
	    // All three change together, so the gradient's size does not jump when the view changes
	    // state.
	    this.disabledDrawable.setGradientRadius(radius);
	}
}
