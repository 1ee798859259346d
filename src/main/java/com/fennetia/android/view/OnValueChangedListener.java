package com.fennetia.android.view;

/**
 * Interface for a listener for a change of the value represented by 
 * {@link com.fennetia.android.view.NumberView}.<br>
 * 
 *
 */
public interface OnValueChangedListener 
{
	/**
	 * Method to be called when the integer value, represented by the
	 * <code>NumberView</code>, has changed.
	 * <br><br>
	 * @param value The new value
	 * 
	 *
	 */
	public void onValueChanged(int value);
}
