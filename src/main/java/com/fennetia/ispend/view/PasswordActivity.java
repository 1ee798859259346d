/*
 * Lets the user turn the app password on or off and set it. The checkbox starts checked when the
 * Password preferences hold the Password.Password key, and it enables or disables the two inputs.
 * Tapping an input opens a dialog holding a PasswordView, and its OK button copies the entry back
 * through PasswordFillListener. Save checks for at least 4 characters and a matching confirmation,
 * then stores a Base64 form of the SHA digest. When the box is unchecked it removes the key
 * instead, and in both cases it closes the screen.
 */
package com.fennetia.ispend.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.fennetia.android.format.MiscUtils;
import com.fennetia.android.view.PasswordView;
import com.fennetia.android.view.Titled;
import com.fennetia.ispend.R;
import com.fennetia.ispend.backup.DatabaseHelper;

import java.security.MessageDigest;

/**
 * Screen for enabling or disabling the password.
 */
public class PasswordActivity extends ManagedActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, Titled {

	private Button backButton;
	private CheckBox enableCheckBox;
	private EditText passwordInput;
	private EditText confirmInput;
	private TextView noteView;
	private Button saveButton;
	private Button cancelButton;

	/**
	 * Created only when ads are shown and null otherwise, hence the check in onDestroy.
	 */
	private AdView adView;

	@Override
	public final String getThemePack() {
		return "password";
	}

	@Override
	protected void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.password);
		this.backButton = (Button) this.findViewById(R.id.option_back);
		this.enableCheckBox = (CheckBox) this.findViewById(R.id.password_enable);
		this.passwordInput = (EditText) this
				.findViewById(R.id.password_password);
		this.confirmInput = (EditText) this.findViewById(R.id.password_confirm);
		this.noteView = (TextView) this.findViewById(R.id.note_password);
		this.saveButton = (Button) this.findViewById(R.id.option_save);
		this.cancelButton = (Button) this.findViewById(R.id.option_cancel);
		// The inputs take clicks rather than typing, and onClick handles those clicks.
		this.backButton.setOnClickListener(new PasswordCancelListener(this));
		this.enableCheckBox.setOnCheckedChangeListener(this);
		this.passwordInput.setOnClickListener(this);
		this.confirmInput.setOnClickListener(this);
		this.saveButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		// The listener is attached before setChecked, so a stored password enables the inputs at
		// once through onCheckedChanged.
		SharedPreferences preferences = this.getSharedPreferences("Password",
				Context.MODE_PRIVATE);
		this.enableCheckBox.setChecked(preferences
				.contains("Password.Password"));
		// This 4 must match the minimum length that onClick checks and reports.
		this.noteView.setText(String.format(
				this.getString(R.string.note_password),
				4));
		if (!DatabaseHelper.isAdFree(this)) {
			this.adView = (AdView) findViewById(R.id.ad_view);
			this.adView.setVisibility(View.VISIBLE);
			this.adView.loadAd(new AdRequest());
		}
	}

	/**
	 * @see android.widget.CompoundButton.OnCheckedChangeListener#onCheckedChanged(android.widget.CompoundButton,
	 *      boolean)
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		this.passwordInput.setEnabled(isChecked);
		this.confirmInput.setEnabled(isChecked);
	}

	/**
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View view) {
		// The two input fields open the entry dialog; the save and cancel buttons are handled in
		// this branch.
		if (view != this.passwordInput && view != this.confirmInput) {
			if (view == this.saveButton) {
				try {
					if (this.enableCheckBox.isChecked()) {
						String password = this.passwordInput.getText()
								.toString();
						// Example: "123" has length 3, so a toast names the 4-character minimum
						// and the method returns with nothing saved and the screen still open.
						if (password.length() < 4) {
							Toast.makeText(
									this,
									String
											.format(
													this
															.getString(R.string.message_password_must_be_at_least_n_digits),
													4),
									Toast.LENGTH_LONG).show();
							return;
						}
						if (!password.equals(this.confirmInput.getText()
								.toString())) {
							Toast.makeText(
									this,
									R.string.message_password_does_not_match_confirmation,
									Toast.LENGTH_LONG).show();
							return;
						}
						// Only a Base64 form of the SHA digest of the UTF-8 bytes is stored, not
						// the typed text, so checking a password later needs the same digest and
						// encoding.
						MessageDigest md = MessageDigest.getInstance("SHA");
						md.update(password.getBytes("UTF-8"));
						String code = new String(MiscUtils.encodeBase64(md
								.digest()));
						SharedPreferences preferences = this
								.getSharedPreferences("Password",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("Password.Password", code);
						editor.commit();
						Toast.makeText(this, R.string.message_password_enabled,
								Toast.LENGTH_LONG).show();
					} else {
						SharedPreferences preferences = this
								.getSharedPreferences("Password",
										Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.remove("Password.Password");
						editor.commit();
						Toast.makeText(this,
								R.string.message_password_disabled,
								Toast.LENGTH_LONG).show();
					}
					// Reached only after the preference change was committed. An exception skips
					// this, shows the failure with its message and keeps the screen open.
					this.finish();
				} catch (Exception e) {
					Log.e("iSpend", e.getMessage(), e);
					Toast.makeText(
							this,
							this.getText(R.string.message_operation_failed)
									+ "\n" + e.getMessage(), Toast.LENGTH_LONG)
							.show();
				}
			} else if (view == this.cancelButton) {
				this.finish();
			}
		} else {
			// Only the two EditText fields reach this branch, so the cast holds. The dialog starts
			// from the field's current text, the soft keyboard is kept hidden, and Cancel leaves
			// the field as it was.
			EditText input = (EditText) view;
			PasswordView passwordView = new PasswordView(this);
			passwordView.setPassword(input.getText().toString());
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
					.setTitle(input == this.passwordInput ? R.string.password_password
							: R.string.password_confirm);
			builder.setView(passwordView);
			builder.setPositiveButton(R.string.option_ok,
					new PasswordFillListener(this, input, passwordView));
			builder.setNegativeButton(R.string.option_cancel,
					new PasswordDismissListener(this));
			AlertDialog alert = builder.show();
			alert.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
	}
}
