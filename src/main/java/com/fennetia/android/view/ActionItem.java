package com.fennetia.android.view;

import android.graphics.drawable.Drawable;

/**
 * Interface for an item in the Help view {@link com.fennetia.android.view.HelpView}. <br>
 * <br>
 * Implementations of this interface will provide the content of the help dialog
 *
 */
public interface ActionItem {
	/**
	 * Returns the label of the item
	 * 
	 *
	 */
	public String label();

	/**
	 * Returns the icon associated with the item, or <code>null</code> if none
	 * 
	 *
	 */
	public Drawable icon();

	/**
	 * Executes the action associated with the item
	 * 
	 *
	 */
	public void performAction();
}
