package com.fennetia.android.view;

/**
 * Listener notified when the start or end date of a {@link PeriodView} changes.
 */
public interface OnPeriodChangedListener {
	/**
	 * Called when the start or end date of the {@link PeriodView} is changed.
	 */
	public void onPeriodChanged();

}
