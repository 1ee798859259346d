/*
 * Checks the typed confirmation code when Restore is pressed, and only on a match downloads the
 * chosen Drive file into the temporary file.
 */
package com.fennetia.ispend.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.fennetia.ispend.R;

import org.json.JSONObject;

final class RestoreConfirmListener implements DialogInterface.OnClickListener {
	final DriveItemActionListener owner;

	/**
	 * Holds the dialog's code field; it is read only when the button is clicked.
	 */
	final EditText codeInput;

	final String expectedCode;

	final String fileName;

	RestoreConfirmListener(final DriveItemActionListener initOwner,
			final EditText code, final String allowCode,
			final String initName) {
		super();

		this.owner = initOwner;

		this.codeInput = code;

		this.expectedCode = allowCode;

		this.fileName = initName;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The keyboard is hidden before the check, because the dialog closes whichever way the
		// check goes.
		final InputMethodManager imm = (InputMethodManager) owner.activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(codeInput.getApplicationWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);

		// Surrounding spaces are trimmed: " 482139 " matches the code "482139", while "48213" does
		// not.
		if (expectedCode.equals(codeInput.getText().toString().trim())) {
			// RestoreCallback chooses the restore by extension, using fileName.
			com.fennetia.ispend.backup.BackupLauncher.downloadFromDrive(
					owner.activity, (JSONObject) owner.entry,
					owner.activity.backupTempFile,
					new RestoreCallback(this));
		} else {
			// A wrong code ends the flow with a long toast; the user must reopen the dialog and
			// gets a new code.
			Toast.makeText(owner.activity,
					R.string.message_restore_confirmation_code_incorrect,
					Toast.LENGTH_LONG).show();
		}
	}
}
