package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.fennetia.android.StringIds;

/**
 * Implementation of a modal password dialog.<br>
 * <br>
 * 
 *
 */
public abstract class PasswordDialog extends AlertDialog 
{
	PasswordView passwordView;
	PasswordCallback listener;

	/**
	 * Constructor
	 * 
	 * @param context Context for the dialog
	 * @param listener Callback instance which is informed about the result of the identification process
	 * 
	 *
	 */
	public PasswordDialog(Context context, PasswordCallback listener) 
	{
		super(context);

		this.listener = listener;
		setCancelable(false);
		setTitle(StringIds.passwordTitle);

		this.passwordView = new PasswordView(context);
		this.passwordView.initialize();

		setView(this.passwordView);

		setButton(DialogInterface.BUTTON_POSITIVE, context.getText(StringIds.ok), new PasswordConfirmListener(this));
		setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(StringIds.cancel), new PasswordCancelListener(this));

		this.passwordView.setOnKeyboardActionListener(new PasswordKeyboardListener(this));

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * Returns the encoded SHA hash of the correct password.
	 * If <code>null</code>, any entry is accepted.<br>
	 * <br>
	 * <b>For internal use only</b><br>
	 * <br>
	 * 
	 * @return SHA hash
	 * 
	 *
	 */
	public abstract String getExpectedHash();

	/**
	 * Performs dismissing of the dialog. Normally, 
	 * if used through this class, should not be used, and 
	 * thus is redefined as empty.<br>
	 * <br>
	 * <b>For internal use only</b><br>
	 * <br>
	 * 
	 *
	 */
	public void dismiss() {
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.dismiss();
			if (this.listener != null) {
				this.listener.onCancel();
			}

			processed = true;
		} else {
			processed = super.onKeyDown(keyCode, event);
		}
		return processed;
	}

	/**
	 * Shorthand version of the dismiss method
	 * 
	 * @see android.app.Dialog
	 * 
	 *
	 */
	void superDismiss() {
		super.dismiss();
	}
}
