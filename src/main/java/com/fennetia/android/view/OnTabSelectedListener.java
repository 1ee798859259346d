package com.fennetia.android.view;

public interface OnTabSelectedListener {

	/**
	 * Receives the previously selected tab index (-1 for none), then the newly selected one.
	 */
	public void onTabSelected(TabView view, int oldSelectedTabIndex, int newSelectedTabIndex);

}
