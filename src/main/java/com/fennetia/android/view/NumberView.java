/*
 * A number entry made of a right-aligned text field above an on-screen KeyboardView, whose keys
 * come from a keyboard resource. onKey edits the field's text directly, and every KeyboardView
 * callback is then passed on to actionListener when it is not null. Values are kept non-negative:
 * min and max are stored as absolute values, and getValue clamps the parsed text into that range
 * and writes the clamped value back. The attribute constructor applies min, then max, then value,
 * so the value is clamped against bounds that are already set.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fennetia.android.IntegerResourceIds;
import com.fennetia.android.StyleableResourceIds;

public class NumberView extends LinearLayout implements KeyboardView.OnKeyboardActionListener {
    private EditText input;
    private KeyboardView.OnKeyboardActionListener actionListener;
    private int minValue = 0;
    /**
     * Defaults allow any value from 0 to Integer.MAX_VALUE.
     */
    private int maxValue = Integer.MAX_VALUE;

    public NumberView(Context context) {
        super(context);
        initView();
    }

    public NumberView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
        TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableResourceIds.NumberView);
        this.setMinValue(attributes.getInt(StyleableResourceIds.NumberView_minValue, minValue));
        this.setMaxValue(attributes.getInt(StyleableResourceIds.NumberView_maxValue, maxValue));
        // Without a value attribute, the field starts at the minimum.
        this.setValue(attributes.getInt(StyleableResourceIds.NumberView_value, minValue));
        attributes.recycle();
    }

    private void initView() {
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(VERTICAL);
        layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.input = new NonEditableNumberField(this, getContext());
        input.setSingleLine();
        input.setCursorVisible(false);
        input.setGravity(Gravity.RIGHT);
        input.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        // Starts at "0", so the text is never empty before the first key press.
        input.setText("0");
        LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        input.setLayoutParams(layoutParams);
        layout.addView(input);
        Keyboard keys = new Keyboard(getContext(), IntegerResourceIds.number_keyboard);
        KeyboardView keyView = new KeyboardView(getContext(), null);
        keyView.setKeyboard(keys);
        keyView.setOnKeyboardActionListener(this);
        keyView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layout.addView(keyView);
        this.addView(layout);
    }

    public final int getValue() {
        int value;
        try {
            // Text that is not a valid int, such as "99999999999", becomes Integer.MAX_VALUE and
            // is then lowered to maxValue.
            value = Integer.parseInt(input.getText().toString());
        } catch (NumberFormatException exception) {
            value = Integer.MAX_VALUE;
        }
        // Math.abs of Integer.MIN_VALUE stays negative, so that value is raised to the minimum by
        // the next check.
        value = Math.abs(value);
        // Example: with minValue 5, the text "2" yields 5, and "5" is written back to the field.
        if (value < Math.abs(minValue)) {
            value = Math.abs(minValue);
            input.setText(String.valueOf(value).trim());
        }
        // The max check runs last, so it wins if min exceeds max: with min 10 and max 5, the value
        // 7 becomes 10 and then 5.
        if (value > Math.abs(maxValue)) {
            value = Math.abs(maxValue);
            input.setText(String.valueOf(value).trim());
        }
        return value;
    }

    public final void setMinValue(int value) {
        // Negative bounds are stored as their magnitude, so -3 becomes 3.
        minValue = Math.abs(value);
    }

    public final void setMaxValue(int value) {
        maxValue = Math.abs(value);
    }

    /**
     * The value itself is not made absolute: -4 with a minimum of 0 is raised to 0.
     */
    public final void setValue(int value) {
        if (value < Math.abs(minValue)) {
            value = Math.abs(minValue);
        }
        if (value > Math.abs(maxValue)) {
            value = Math.abs(maxValue);
        }
        input.setText(String.valueOf(value).trim());
    }

    public void onKey(int keyCode, int[] codes) {
        try {
            Editable editable = input.getText();
            switch (keyCode) {
                // Deleting the last digit leaves "0", never empty text.
                case Keyboard.KEYCODE_DELETE:
                    if (editable.length() > 0) {
                        editable.delete(editable.length() - 1, editable.length());
                    }
                    if (editable.length() <= 0) {
                        editable.append("0");
                    }
                    break;
                // Cancel resets to "0".
                case Keyboard.KEYCODE_CANCEL:
                    int length = editable.length();
                    editable.replace(0, length, "0");
                    break;
                default:
                    // Each non-negative key code is appended as a character.
                    for (int code : codes) {
                        if (code >= 0) {
                            editable.append((char) code);
                        }
                    }
                    // Strips leading zeros but keeps at least one character: "07" becomes "7", and
                    // "00" becomes "0".
                    while (editable.length() > 1 && editable.charAt(0) == '0') {
                        editable.delete(0, 1);
                    }
            }
        } catch (Exception exception) {
            // Errors while editing are logged so the listener below is still called.
            Log.e("AndroidLib", exception.getMessage(), exception);
        }
        // Runs after the local edit, so the listener sees the updated text.
        if (actionListener != null) {
            actionListener.onKey(keyCode, codes);
        }
    }

    /**
     * This and the other callbacks below only pass their arguments on to actionListener when it is
     * set.
     */
    public void onPress(int primaryCode) {
        if (actionListener != null) {
            actionListener.onPress(primaryCode);
        }
    }

    public void onRelease(int primaryCode) {
        if (actionListener != null) {
            actionListener.onRelease(primaryCode);
        }
    }

    public void onText(CharSequence text) {
        if (actionListener != null) {
            actionListener.onText(text);
        }
    }

    public void swipeDown() {
        if (actionListener != null) {
            actionListener.swipeDown();
        }
    }

    public void swipeLeft() {
        if (actionListener != null) {
            actionListener.swipeLeft();
        }
    }

    public void swipeRight() {
        if (actionListener != null) {
            actionListener.swipeRight();
        }
    }

    public void swipeUp() {
        if (actionListener != null) {
            actionListener.swipeUp();
        }
    }
}
