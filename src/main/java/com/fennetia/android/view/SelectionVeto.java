package com.fennetia.android.view;

/**
 * Listener for vetoing the Expandable spinner selection.
 */
public interface SelectionVeto {

	/**
	 * If returns {@code true} then the selection is vetoed, otherwise the selection will change.
	 */
	boolean intercept();
}
