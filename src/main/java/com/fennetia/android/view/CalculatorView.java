/*
 * A calculator widget that lays a one-line text display over an on-screen keyboard and handles
 * that keyboard's keys itself. The state is a sign flag, the first operand's digits, a
 * one-character operator and the second operand's digits, each kept as text. onKey edits these,
 * evaluate combines them with BigDecimal and writes the result back through setValue, and
 * refreshDisplay rebuilds the shown text after every change. getValue and setValue let callers
 * read or replace the number, and the XML constructors seed it from a styled attribute.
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
import android.widget.RelativeLayout;

import com.fennetia.android.KeyboardLayouts;
import com.fennetia.android.Styleable;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class CalculatorView extends RelativeLayout implements KeyboardView.OnKeyboardActionListener {

    /**
     * Groups the integer part in threes and allows up to eight fraction digits, using the default
     * locale's symbols; 1234567 shows as "1,234,567" in an English locale.
     */
    private final static DecimalFormat GROUPED_FORMAT = new DecimalFormat("##,###,###.########");

    /**
     * Only written by refreshDisplay; the number is always rebuilt from the buffers, never read
     * back from this text.
     */
    private EditText display;

    /**
     * Sign for operand1; setValue stores the magnitude there, and this flag supplies the minus.
     */
    private boolean negative = false;

    /**
     * Starts and resets to "0"; a lone "0" is replaced by the next digit typed.
     */
    private StringBuffer operand1 = new StringBuffer("0");

    /**
     * Empty, or one of + - * / as appended by onKey; a pending operation exists only while it is
     * non-empty.
     */
    private StringBuffer operator = new StringBuffer();

    /**
     * Digits typed after the operator; empty means there is no second operand yet.
     */
    private StringBuffer operand2 = new StringBuffer();

    public CalculatorView(Context context) {
        super(context);
        this.setupViews();
    }

    /**
     * Reads the value attribute, defaulting to 0, and passes it through setValue so the buffers
     * and display start normalized; the TypedArray is recycled afterwards.
     */
    public CalculatorView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.setupViews();

        final TypedArray styled = context.obtainStyledAttributes(attributes, Styleable.CalculatorView);
        this.setValue(new BigDecimal(styled.getFloat(Styleable.CalculatorView_value, 0F)));
        styled.recycle();
    }

    /**
     * Same attribute handling as the two-argument constructor.
     */
    public CalculatorView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.setupViews();

        final TypedArray styled = context.obtainStyledAttributes(attrs, Styleable.CalculatorView);
        this.setValue(new BigDecimal(styled.getFloat(Styleable.CalculatorView_value, 0F)));
        styled.recycle();
    }

    /**
     * The keyboard is centred and gets id 1 so the display's layout rules can refer to it. The
     * display is added second, aligned to the keyboard's top-left corner with a 2 dp top margin,
     * so it is drawn over that region. Its width comes from the first key's gap value and its
     * height is 45 dp; with no keys it wraps its content.
     */
    private void setupViews() {
        final Keyboard keyboard = new Keyboard(this.getContext(), KeyboardLayouts.calculator);
        final KeyboardView keyboardView = new KeyboardView(this.getContext(), null);
        keyboardView.setId(1);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(this);

        final RelativeLayout.LayoutParams layout1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout1.addRule(RelativeLayout.CENTER_IN_PARENT);
        keyboardView.setLayoutParams(layout1);

        this.addView(keyboardView);

        Keyboard.Key key = null;
        if (!keyboard.getKeys().isEmpty()) {
            key = keyboard.getKeys().get(0);
        }

        // The starting text "0" matches operand1's initial value before any key is pressed.
        this.display = new CalculatorEditText(this, this.getContext());
        this.display.setSingleLine();
        this.display.setCursorVisible(false);
        this.display.setGravity(Gravity.RIGHT);
        this.display.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        this.display.setText("0");

        RelativeLayout.LayoutParams layout2;
        if (key != null) {
            layout2 = new RelativeLayout.LayoutParams(key.gap, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, this.getResources().getDisplayMetrics()));
        } else {
            layout2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        layout2.addRule(RelativeLayout.ALIGN_LEFT, keyboardView.getId());
        layout2.addRule(RelativeLayout.ALIGN_TOP, keyboardView.getId());
        layout2.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, this.getResources().getDisplayMetrics());
        this.display.setLayoutParams(layout2);

        this.addView(this.display);
    }

    /**
     * Each operand's integer part goes through GROUPED_FORMAT while any fraction is appended as
     * typed, so a trailing point or trailing zeros stay visible during entry. Example: negative
     * with operand1 "1234.50", operator "*" and operand2 "2" shows "-1,234.50*2" in an English
     * locale.
     */
    private void refreshDisplay() {
        final Editable buffer = this.display.getEditableText();
        buffer.clear();
        buffer.append(this.negative ? "-" : "");

        final int operand1Point = this.operand1.indexOf(".");
        if (operand1Point >= 0) {
            buffer.append(CalculatorView.GROUPED_FORMAT.format(new BigDecimal(this.operand1.substring(0, operand1Point)).stripTrailingZeros()));
            buffer.append(this.operand1.substring(operand1Point));
        } else {
            buffer.append((this.operand1.length() > 0) ? CalculatorView.GROUPED_FORMAT.format(new BigDecimal(this.operand1.toString()).stripTrailingZeros()) : "");
        }

        buffer.append(this.operator);

        final int operand2Point = this.operand2.indexOf(".");
        if (operand2Point >= 0) {
            buffer.append(CalculatorView.GROUPED_FORMAT.format(new BigDecimal(this.operand2.substring(0, operand2Point)).stripTrailingZeros()));
            buffer.append(this.operand2.substring(operand2Point));
        } else {
            buffer.append((this.operand2.length() > 0) ? CalculatorView.GROUPED_FORMAT.format(new BigDecimal(this.operand2.toString()).stripTrailingZeros()) : "");
        }
    }

    /**
     * Folds the pending operation into one value and stores it through setValue, which clears the
     * operator and operand2. With operand2 empty the result is just the signed operand1, so a
     * dangling operator is discarded. Any exception, such as dividing by zero, is logged and the
     * buffers keep their text apart from trailing points already removed.
     */
    private void evaluate() {
        try {
            if (this.operand1.charAt(this.operand1.length() - 1) == '.') {
                this.operand1.deleteCharAt(this.operand1.length() - 1);
            }

            BigDecimal result = new BigDecimal((this.negative ? "-" : "") + this.operand1.toString());
            if (this.operand2.length() > 0) {
                if (this.operand2.charAt(this.operand2.length() - 1) == '.') {
                    this.operand2.deleteCharAt(this.operand2.length() - 1);
                }

                final BigDecimal operand = new BigDecimal(this.operand2.toString());

                if (this.operator.length() > 0) {
                    switch (this.operator.charAt(0)) {
                        case '+':
                            result = result.add(operand);
                            break;
                        case '-':
                            result = result.subtract(operand);
                            break;
                        case '*':
                            result = result.multiply(operand);
                            break;
                        case '/':
                            // Eight decimals rounded half up: 1/3 gives 0.33333333, and 2/4 gives
                            // 0.50000000, which setValue reduces to "0.5".
                            result = result.divide(operand, 8, BigDecimal.ROUND_HALF_UP);
                            break;
                        default:
                            break;
                    }
                }
            }

            this.setValue(result);
        } catch (Exception ex) {
            Log.e("AndroidLib", ex.getMessage(), ex);
        }
    }

    /**
     * Evaluates first, so reading the value also applies any pending operation and redraws the
     * display.
     */
    public final BigDecimal getValue() {
        this.evaluate();

        return new BigDecimal((this.negative ? "-" : "") + this.operand1.toString());
    }

    /**
     * Replaces the whole state: the sign goes to negative and the magnitude is written in plain
     * form without exponent, then normalized, and the operator and operand2 are cleared. value
     * must not be null.
     */
    public final void setValue(BigDecimal value) {
        this.negative = (value.signum() < 0);
        this.operand1.replace(0, this.operand1.length(), "").append(value.abs().toPlainString());

        // Strips leading zeros but keeps one before the point or when it is the only digit: "007"
        // becomes "7", while "0.5" and "0" stay.
        while (this.operand1.length() > 0) {
            if (this.operand1.charAt(0) == '0') {
                if ((this.operand1.length() > 1) && (this.operand1.charAt(1) != '.')) {
                    this.operand1.deleteCharAt(0);
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        // Trailing zeros are removed only after a point, then the bare point itself: "3.00"
        // becomes "3." and then "3", and "2.500" becomes "2.5".
        if (this.operand1.indexOf(".") >= 0) {
            while (this.operand1.charAt(this.operand1.length() - 1) == '0') {
                this.operand1.deleteCharAt(this.operand1.length() - 1);
            }

            if (this.operand1.charAt(this.operand1.length() - 1) == '.') {
                this.operand1.deleteCharAt(this.operand1.length() - 1);
            }
        }

        this.operator.replace(0, this.operator.length(), "");
        this.operand2.replace(0, this.operand2.length(), "");
        this.refreshDisplay();
    }

    /**
     * Handles the keyboard's delete, done and cancel codes first, then the four operators, the
     * point branch and finally digits. Each path edits the buffers in place and refreshDisplay
     * runs once at the end; an exception is logged and the redraw is skipped.
     */
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        try {
            switch (primaryCode) {
                // Backspace trims the rightmost non-empty part: operand2, else the operator, else
                // operand1. If operand1 ends up empty it becomes "0" and the sign is cleared, so
                // "12+3" steps to "12+", "12", "1", then "0".
                case Keyboard.KEYCODE_DELETE:
                    if (this.operand2.length() > 0) {
                        this.operand2.deleteCharAt(this.operand2.length() - 1);
                    } else {
                        if (this.operator.length() > 0) {
                            this.operator.deleteCharAt(this.operator.length() - 1);
                        } else {
                            if (this.operand1.length() > 0) {
                                this.operand1.deleteCharAt(this.operand1.length() - 1);
                            }
                        }
                    }

                    if (this.operand1.length() <= 0) {
                        this.negative = false;
                        this.operand1.append('0');
                    }
                    break;
                // Done folds the pending operation into operand1.
                case Keyboard.KEYCODE_DONE:
                    this.evaluate();
                    break;
                // Cancel restores the initial state: a positive "0" with no operator.
                case Keyboard.KEYCODE_CANCEL:
                    this.negative = false;
                    this.operand1.replace(0, this.operand1.length(), "").append('0');
                    this.operator.replace(0, this.operator.length(), "");
                    this.operand2.replace(0, this.operand2.length(), "");
                    break;
                default:
                    switch (primaryCode) {
                        case '+':
                            // A complete expression is evaluated first so operators chain: "2+3"
                            // followed by '+' gives "5+".
                            if ((this.operand2.length() > 0) && (this.operator.length() > 0) && (this.operand1.length() > 0)) {
                                this.evaluate();
                            }

                            // On a fresh "0" with nothing else entered, plus only clears a minus
                            // sign typed earlier.
                            if ((this.operand2.length() == 0) && (this.operator.length() == 0) && (this.operand1.length() == 1) && (this.operand1.charAt(0) == '0')) {
                                this.negative = false;
                            } else if (this.operator.length() == 0) {
                                // Drops a trailing point, so "5." followed by an operator becomes
                                // "5+".
                                if (this.operand1.charAt(this.operand1.length() - 1) == '.') {
                                    this.operand1.deleteCharAt(this.operand1.length() - 1);
                                }

                                this.operator.append('+');
                            } else {
                                // An operator typed before any second operand replaces the current
                                // one: "5-" then '+' gives "5+".
                                if (this.operand2.length() == 0) {
                                    this.operator.replace(0, this.operator.length(), "").append('+');
                                }
                            }

                            break;
                        case '-':
                            if ((this.operand2.length() > 0) && (this.operator.length() > 0) && (this.operand1.length() > 0)) {
                                this.evaluate();
                            }

                            // On a fresh "0" the minus sets the sign instead of an operator, so
                            // the next digit starts a negative first operand: '-' then '5' shows
                            // "-5".
                            if ((this.operand2.length() == 0) && (this.operator.length() == 0) && (this.operand1.length() == 1) && (this.operand1.charAt(0) == '0')) {
                                this.negative = true;
                            } else if (this.operator.length() == 0) {
                                if (this.operand1.charAt(this.operand1.length() - 1) == '.') {
                                    this.operand1.deleteCharAt(this.operand1.length() - 1);
                                }

                                this.operator.append('-');
                            } else {
                                if (this.operand2.length() == 0) {
                                    this.operator.replace(0, this.operator.length(), "").append('-');
                                }
                            }

                            break;
                        // There is no sign case here as there is for plus and minus, so on a fresh
                        // "0" this gives "0*".
                        case '*':
                            if ((this.operand2.length() > 0) && (this.operator.length() > 0) && (this.operand1.length() > 0)) {
                                this.evaluate();
                            }

                            if (this.operator.length() == 0) {
                                if (this.operand1.charAt(this.operand1.length() - 1) == '.') {
                                    this.operand1.deleteCharAt(this.operand1.length() - 1);
                                }

                                this.operator.append('*');
                            } else {
                                if (this.operand2.length() == 0) {
                                    this.operator.replace(0, this.operator.length(), "").append('*');
                                }
                            }

                            break;
                        // Same chaining, point dropping and replacement rules as the '*' branch.
                        case '/':
                            if ((this.operand2.length() > 0) && (this.operator.length() > 0) && (this.operand1.length() > 0)) {
                                this.evaluate();
                            }

                            if (this.operator.length() == 0) {
                                if (this.operand1.charAt(this.operand1.length() - 1) == '.') {
                                    this.operand1.deleteCharAt(this.operand1.length() - 1);
                                }

                                this.operator.append('/');
                            } else {
                                if (this.operand2.length() == 0) {
                                    this.operator.replace(0, this.operator.length(), "").append('/');
                                }
                            }

                            break;
                        default:
                            // Adds one point to the operand being typed and ignores a second one.
                            // Right after an operator it starts operand2 as "0." so that operand's
                            // text stays a valid number.
                            if (primaryCode == 46) {
                                if (this.operand2.length() > 0) {
                                    if (this.operand2.indexOf(".") < 0) {
                                        this.operand2.append('.');
                                    }
                                } else {
                                    if (this.operator.length() > 0) {
                                        this.operand2.append("0.");
                                    } else {
                                        if (this.operand1.length() > 0) {
                                            if (this.operand1.indexOf(".") < 0) {
                                                this.operand1.append('.');
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Each non-negative code in keyCodes is appended as a character to
                                // operand2 once an operator exists, otherwise to operand1. A lone
                                // "0" is replaced rather than extended, so '0' then '7' gives "7",
                                // not "07".
                                for (final int keyCode : keyCodes) {
                                    if (keyCode >= 0) {
                                        if (this.operand2.length() > 0) {
                                            if ((this.operand2.length() == 1) && (this.operand2.charAt(0) == '0')) {
                                                this.operand2.replace(0, this.operand2.length(), "");
                                            }

                                            this.operand2.append((char) keyCode);
                                        } else {
                                            if (this.operator.length() > 0) {
                                                this.operand2.append((char) keyCode);
                                            } else {
                                                if (this.operand1.length() > 0) {
                                                    if ((this.operand1.length() == 1) && (this.operand1.charAt(0) == '0')) {
                                                        this.operand1.replace(0, this.operand1.length(), "");
                                                    }

                                                    this.operand1.append((char) keyCode);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            break;
                    }

                    break;
            }

            this.refreshDisplay();
        } catch (Exception ex) {
            Log.e("AndroidLib", ex.getMessage(), ex);
        }
    }

    /**
     * The remaining listener callbacks are empty, so all input goes through onKey.
     */
    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void onText(CharSequence text) {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeUp() {
    }
}
