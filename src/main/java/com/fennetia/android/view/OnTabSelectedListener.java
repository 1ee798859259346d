package com.fennetia.android.view;

public interface OnTabSelectedListener {

	/**
	 * Receives both the newly selected and the previously selected tab index.
	 */
	public void onTabSelected(TabView view, int newSelectedTabIndex, int oldSelectedTabIndex);

}
