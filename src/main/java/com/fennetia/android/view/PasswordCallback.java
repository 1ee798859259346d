package com.fennetia.android.view;

/**
 * Interface for a callback informed about the result of the 
 * password dialog.<br>
 * <br>
 * 
 *
 */
public interface PasswordCallback
{
	/**
	 * Gets called when the password has been entered and is correct, or when no password is required
	 * 
	 *
	 */
	public void onSuccess();

	/**
	 * Gets called when the cancel button was clicked, or the hardware back button was pressed
	 * 
	 *
	 */
	public void onCancel();
}
