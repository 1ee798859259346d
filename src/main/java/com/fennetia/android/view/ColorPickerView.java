/*
 * Builds a vertical layout with a palette sized to 150 dp square above a row holding a label and a
 * hex EditText. The palette reports changes through onValueChanged, which rewrites the field.
 * Edits to the field reach afterTextChanged, which parses them into an opaque color for the
 * palette. The palette holds the only color state, and getColor reads straight from it. initView
 * writes the palette's starting color into the field after the text listener is attached, so that
 * first write already passes through afterTextChanged.
 */
package com.fennetia.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.android.StringIds;

/**
 * A palette paired with a six-digit hex field. Each side updates the other, and the equality
 * checks in onValueChanged and afterTextChanged stop the two from triggering each other without
 * end.
 */
public class ColorPickerView extends LinearLayout implements TextWatcher, TextView.OnEditorActionListener, OnValueChangedListener {

    private PaletteView palette;
    private EditText hexInput;

    public ColorPickerView(Context context) {
        super(context);
        initView();
    }

    public ColorPickerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        this.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        this.setOrientation(VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        palette = new PaletteView(getContext());
        palette.setClickable(false);
        float dpi = 150f;
        // Converts 150 dp to pixels for the current screen; at a density of 2 this gives 300
        // pixels for both sides.
        float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpi, getResources().getDisplayMetrics());
        LayoutParams layoutParams = new LayoutParams((int) size, (int) size);
        palette.setLayoutParams(layoutParams);
        this.addView(palette);

        LinearLayout fieldLayout = new LinearLayout(getContext());
        fieldLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        fieldLayout.setOrientation(HORIZONTAL);

        TextView textView = new TextView(getContext());
        textView.setText(StringIds.hex_code_label);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,0));
        fieldLayout.addView(textView);

        hexInput = new EditText(getContext());
        hexInput.setSingleLine();
        // The length filter caps the text at six characters, one for each RRGGBB digit.
        hexInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6), new HexInputFilter(this)});
        hexInput.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        fieldLayout.addView(hexInput);
        this.addView(fieldLayout);
        palette.setColorListener(this);
        hexInput.addTextChangedListener(this);
        hexInput.setOnEditorActionListener(this);
        // The mask drops the alpha byte, and toHexString drops leading zeros, so the loop pads the
        // result back to six digits; 0xff0000ff gives "FF", which becomes "0000FF".
        String s = Integer.toHexString(palette.getColor() & 0xffffff).toUpperCase();
        while (s.length() < 6) {
            s = "0" + s;
        }
        hexInput.setText(s);
    }

    public final int getColor() {
        return palette.getColor();
    }

    @Override
    public void onValueChanged(int color) {
        // Gray is the fallback when the field does not parse, for example when it is empty, so a
        // bad field never matches the palette and gets rewritten.
        int c = 0xff888888;
        try {
            // ORing in 0xff000000 forces full alpha, so "00FF00" becomes 0xff00ff00 and is
            // compared as an opaque color.
            c = (int) (Long.parseLong(hexInput.getText().toString().trim(), 16) | 0xff000000);
        } catch (Exception ignore) {
        }
        if (c != color) {
            String s = Integer.toHexString(color & 0xffffff).toUpperCase();
            while (s.length() < 6) {
                s = "0" + s;
            }
            hexInput.setText(s);
        }
    }

    public void afterTextChanged(Editable s) {
        // An empty or unparsable field falls back to gray, so clearing every digit sets the
        // palette to 0xff888888 unless it already is that color.
        int color = 0xff888888;
        try {
            color = (int) (Long.parseLong(hexInput.getText().toString().trim(), 16) | 0xff000000);
        } catch (Exception ignore) {
        }
        // Skip when equal, so setting the palette does not echo back through onValueChanged.
        if (color != palette.getColor()) {
            palette.setColor(color);
        }
    }

    public final void setPaletteColor(int color) {
        this.palette.setColor(color);
    }

    /**
     * Required by TextWatcher; only afterTextChanged acts on edits.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Enter hides the soft keyboard and consumes the event.
        // Other actions return false and get default handling.
        if ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
