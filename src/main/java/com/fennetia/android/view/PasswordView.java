/*
 * Builds a vertical column of a message line, a masked single-line field and a keypad, and
 * receives the keypad's events itself. onKey edits the field's text, then passes the event on. The
 * other keyboard callbacks only pass their event on to the optional listener.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.android.KeyboardLayouts;

/**
 * A masked password field fed by an on-screen keypad, with a message line above it. Every keyboard
 * event is also forwarded to actionListener when set.
 */
public class PasswordView extends LinearLayout implements KeyboardView.OnKeyboardActionListener
{
	private TextView message;
	private EditText input;
	private KeyboardView.OnKeyboardActionListener actionListener;

	public PasswordView(Context context)
	{
		super(context);
		this.setOrientation(VERTICAL);
		this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(VERTICAL);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		this.message = new TextView(getContext());
		message.setGravity(Gravity.CENTER_HORIZONTAL);
		message.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(message);
		// The field hides its cursor, and onKey always edits at the end of the text, so the cursor
		// position is never used.
		this.input = new PasswordEditText(this, getContext());
		input.setSingleLine();
		input.setCursorVisible(false);
		// Each typed character is shown masked, while getPassword still returns the real text.
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		input.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		layout.addView(input);
		Keyboard keys = new Keyboard(getContext(), KeyboardLayouts.password);
		KeyboardView keyView = new KeyboardView(getContext(), null);
		keyView.setKeyboard(keys);
		// This view, not the caller's listener, receives the keys, so the text is edited before
		// the listener is told.
		keyView.setOnKeyboardActionListener(this);
		keyView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		layout.addView(keyView);
		this.addView(layout);
	}

	/**
	 * Starts a new entry: empty password, no message.
	 */
	public void initialize()
	{
		// Clears the text first and then passes null to blank the message line.
		setPassword("");
		setMessage(null);
	}

	public void setOnKeyboardActionListener(KeyboardView.OnKeyboardActionListener listener)
	{
		this.actionListener = listener;
	}

	public String getPassword()
	{
		return input.getText().toString();
	}

	public void setPassword(String password)
	{
		input.setText(password);
	}

	/**
	 * null clears the message.
	 */
	public void setMessage(CharSequence text)
	{
		message.setText(text);
	}

	/**
	 * Any exception from editing is logged and swallowed, so the listener is still called for that
	 * key.
	 */
	public void onKey(int primaryCode, int[] keyCodes)
	{
		try {
			Editable editable = input.getText();
			switch (primaryCode) {
				// Delete removes the last character.
				case Keyboard.KEYCODE_DELETE:
					if (editable.length() > 0) {
						// For "abc" (length 3) this deletes the range 2 to 3 and leaves "ab". An
						// empty field is left alone.
						editable.delete(editable.length() - 1, editable.length());
					}
					break;
				// Cancel clears the entry.
				case Keyboard.KEYCODE_CANCEL:
					editable.clear();
					break;
				default:
					// Other negative codes are special keys; any other code is typed as a character.
					if (primaryCode >= 0) {
						// The code is taken as a character code: 49 appends '1'.
						editable.append((char) primaryCode);
					}
			}
		} catch (Exception exception) {
			Log.e("AndroidLib", exception.getMessage(), exception);
		}
		// The listener runs after the edit, so getPassword already shows the effect of this key.
		if (actionListener != null) {
			actionListener.onKey(primaryCode, keyCodes);
		}
	}

	public void onPress(int primaryCode)
	{
		if (actionListener != null) {
			actionListener.onPress(primaryCode);
		}
	}

	public void onRelease(int primaryCode)
	{
		if (actionListener != null) {
			actionListener.onRelease(primaryCode);
		}
	}

	public void onText(CharSequence text)
	{
		if (actionListener != null) {
			actionListener.onText(text);
		}
	}

	public void swipeDown()
	{
		if (actionListener != null) {
			actionListener.swipeDown();
		}
	}

	public void swipeLeft()
	{
		if (actionListener != null) {
			actionListener.swipeLeft();
		}
	}

	public void swipeRight()
	{
		if (actionListener != null) {
			actionListener.swipeRight();
		}
	}

	public void swipeUp()
	{
		if (actionListener != null) {
			actionListener.swipeUp();
		}
	}
}
