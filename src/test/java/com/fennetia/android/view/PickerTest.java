/*
 * Robolectric tests drive the picker widgets of this package inside a real Activity: the period
 * selector with its date and week wheel dialogs, the calculator and number keypads, and the colour
 * picker. Each PeriodView test builds its view through periodView, which attaches it and counts
 * change notifications in the shared changes field. Dialogs are opened with openPicker and
 * accepted with confirm, and both idle the main looper so posted work runs before the asserts.
 * Children are reached by index, so the helpers depend on each widget's child order. Keypad tests
 * feed key codes straight into onKey, as a keyboard listener would.
 */
package com.fennetia.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fennetia.android.format.MiscUtils;
import com.fennetia.ispend.R;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    private Activity activity;

    /**
     * Counts onPeriodChanged calls. JUnit makes a new test instance for each method, so the count
     * starts at 0 in each test, and tests reset it to count from a chosen point.
     */
    private int changes;

    @Before
    public void startActivity() {
        // setup() runs the activity through create, start and resume, so views can be attached and
        // dialogs shown.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void eachPeriodTypeSpansTheCurrentPeriodFromItsConfiguredStart() {
        // The arguments set the year to start on April 1, months to start on day 31 and weeks to
        // start on Monday.
        PeriodView period = periodView(Calendar.APRIL, 1, 31, Calendar.MONDAY);
        // This stored range is what the "all" period type shows later in the test.
        period.setRange(MiscUtils.parseDate("2020-01-05"), MiscUtils.parseDate("2024-06-07"));
        assertEquals("2020-01-05..2024-06-07", range(period));
        // The expected ranges are computed from the real clock, so the asserts follow whatever day
        // the test runs on.
        LocalDate today = LocalDate.now();

        period.setPeriodType(PeriodView.PERIOD_REPEATED);
        LocalDate start = today.withMonth(4).withDayOfMonth(1);
        // If this year's April 1 is still ahead, the current year began last April. For example,
        // today 2025-02-10 gives 2024-04-01..2025-03-31.
        start = start.isAfter(today) ? start.minusYears(1) : start;
        assertEquals(start + ".." + start.plusYears(1).minusDays(1), range(period));
        assertTrue(arrow(period, 0).isEnabled());

        // Day 31 is capped at each month's length.
        period.setPeriodType(PeriodView.PERIOD_MONTH);
        start = today.with(TemporalAdjusters.lastDayOfMonth());
        // The current month starts on the last day of this month, or of the previous month if that
        // day is still ahead. For example, today 2024-03-15 gives a start of 2024-02-29 and an end
        // of 2024-03-31 minus one day, 2024-03-30.
        start = start.isAfter(today) ? today.minusMonths(1).with(TemporalAdjusters.lastDayOfMonth()) : start;
        assertEquals(start + ".." + start.plusMonths(1).with(TemporalAdjusters.lastDayOfMonth()).minusDays(1),
                range(period));

        period.setPeriodType(PeriodView.PERIOD_WEEK);
        // The week is the Monday on or before today through the following Sunday.
        start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        assertEquals(start + ".." + start.plusDays(6), range(period));

        period.setPeriodType(PeriodView.PERIOD_DAY);
        assertEquals(today + ".." + today, range(period));
        // setRange and the four type switches together are expected to produce exactly four
        // notifications.
        assertEquals(4, changes);

        // Custom keeps the shown dates and cannot be shifted; "all" shows the stored range.
        period.setPeriodType(PeriodView.PERIOD_CUSTOM);
        assertEquals(today + ".." + today, range(period));
        // Child 2 of the top row is the forward arrow.
        assertFalse(arrow(period, 2).isEnabled());
        period.setPeriodType(PeriodView.PERIOD_ALL);
        assertEquals("2020-01-05..2024-06-07", range(period));
        assertFalse(arrow(period, 0).isEnabled());
        assertFalse(period.startInput.isEnabled());
        // Custom and all together add one more notification, and only all changed the dates.
        assertEquals(5, changes);
    }

    @Test
    public void pickedMonthStartsOnTheConfiguredDayAndShiftsByWholeMonths() {
        // Day 31 again means each month starts on its last day. The Sunday week start plays no
        // part here.
        PeriodView period = periodView(Calendar.JANUARY, 1, 31, Calendar.SUNDAY);
        period.setPeriodType(PeriodView.PERIOD_MONTH);
        // The switch to month may already have notified, so counting restarts before the picks.
        changes = 0;

        // The month picker shows year and month only.
        DateWheelView wheel = (DateWheelView) openPicker(period.startInput);
        // Child 2 of the wheel row is the day wheel, which a month pick does not need.
        assertEquals(View.GONE, wheels(wheel).getChildAt(2).getVisibility());
        wheel.showDate(MiscUtils.parseDate("2024-02-10"));
        confirm();
        // Only February 2024 counts, not the 10th. February's start is its last day, the 29th, and
        // the period ends the day before March's start on the 31st.
        assertEquals("2024-02-29..2024-03-30", range(period));

        arrow(period, 2).performClick();
        // One step forward starts on the 31st, March's last day, and ends the day before April's
        // start on the 30th.
        assertEquals("2024-03-31..2024-04-29", range(period));
        arrow(period, 2).performClick();
        // Each step moves by whole months and recomputes the start for the new month, so the
        // lengths follow the calendar.
        assertEquals("2024-04-30..2024-05-30", range(period));
        arrow(period, 0).performClick();
        assertEquals("2024-03-31..2024-04-29", range(period));
        // Four notifications are expected: the confirm, two forward steps and one back step.
        assertEquals(4, changes);
    }

    @Test
    public void pickedYearStartsOnTheConfiguredAnniversaryAndShiftsByWholeYears() {
        // February 29 as the anniversary falls back to February 28 in years without a leap day.
        PeriodView period = periodView(Calendar.FEBRUARY, 29, 1, Calendar.SUNDAY);
        period.setPeriodType(PeriodView.PERIOD_REPEATED);

        // The picker opens from the end field. It should show only the year wheel (child 0), with
        // the month wheel (child 1) hidden.
        DateWheelView wheel = (DateWheelView) openPicker(period.endInput);
        assertEquals(View.VISIBLE, wheels(wheel).getChildAt(0).getVisibility());
        assertEquals(View.GONE, wheels(wheel).getChildAt(1).getVisibility());
        wheel.showDate(MiscUtils.parseDate("2023-03-31"));
        confirm();
        // Picking 2023 gives the period that starts in 2023 on February 28 and ends the day before
        // the 2024 start of February 29.
        assertEquals("2023-02-28..2024-02-28", range(period));

        arrow(period, 2).performClick();
        // 2024 is a leap year, so the start is the 29th. The end is the day before 2025-02-28.
        assertEquals("2024-02-29..2025-02-27", range(period));
        arrow(period, 0).performClick();
        assertEquals("2023-02-28..2024-02-28", range(period));
    }

    @Test
    public void weekDayAndCustomPicksSetTheirRangeAndOnlyRealChangesNotify() {
        // Years start January 1, months start on the 1st and weeks start on Monday.
        PeriodView period = periodView(Calendar.JANUARY, 1, 1, Calendar.MONDAY);
        period.setPeriodType(PeriodView.PERIOD_WEEK);
        WeekWheelView weeks = (WeekWheelView) openPicker(period.startInput);
        weeks.setDate(MiscUtils.parseDate("2024-12-31"));
        confirm();
        // Tuesday 2024-12-31 falls in the Monday-to-Sunday week that crosses into 2025.
        assertEquals("2024-12-30..2025-01-05", range(period));
        arrow(period, 2).performClick();
        assertEquals("2025-01-06..2025-01-12", range(period));
        arrow(period, 0).performClick();
        arrow(period, 0).performClick();
        // After one step forward, two steps back land one week before the picked week.
        assertEquals("2024-12-23..2024-12-29", range(period));

        period.setPeriodType(PeriodView.PERIOD_DAY);
        ((DateWheelView) openPicker(period.endInput)).showDate(MiscUtils.parseDate("2024-02-28"));
        confirm();
        arrow(period, 2).performClick();
        // The day picked is 2024-02-28, and stepping forward passes through the leap day.
        assertEquals("2024-02-29..2024-02-29", range(period));
        arrow(period, 2).performClick();
        assertEquals("2024-03-01..2024-03-01", range(period));

        // Custom edits only the tapped side; picking the date already shown tells no one.
        period.setPeriodType(PeriodView.PERIOD_CUSTOM);
        // Counting restarts so that only the custom picks are counted.
        changes = 0;
        ((DateWheelView) openPicker(period.endInput)).showDate(MiscUtils.parseDate("2024-03-10"));
        confirm();
        // The start date kept from the day period stays, and only the end changes.
        assertEquals("2024-03-01..2024-03-10", range(period));
        // Reopening without touching the wheel confirms the date it already shows, 2024-03-10.
        openPicker(period.endInput);
        confirm();
        assertEquals("2024-03-01..2024-03-10", range(period));
        // The unchanged second confirm is expected not to notify, so the count stays at the first
        // confirm's one.
        assertEquals(1, changes);
    }

    @Test
    public void dateWheelGivesTheShownDateAndPullsTheDayBackIntoAShorterMonth() {
        // A wheel built with no flags is expected to show all three wheels and the weekday label.
        DateWheelView wheel = new DateWheelView(activity);
        // Child 1 of the wheel view is the weekday label, and child 0 is the row of wheels.
        TextView weekday = (TextView) wheel.getChildAt(1);
        wheel.showDate(MiscUtils.parseDate("2024-02-29"));
        assertEquals("2024-02-29", MiscUtils.formatDate(wheel.getDate()));
        assertEquals(MiscUtils.parseDate("2024-02-29"), wheel.getDate());
        assertEquals("Thursday", weekday.getText().toString());
        assertEquals(View.VISIBLE, weekday.getVisibility());

        // Turning the month wheel from January 31st to February pulls the day wheel back to the
        // 28th, where it stays when the month moves on to March.
        wheel.showDate(MiscUtils.parseDate("2023-01-31"));
        WheelView months = (WheelView) wheels(wheel).getChildAt(1);
        // Month index 1 is February. With January 31st shown, the day should fall back to
        // 2023-02-28, a Tuesday.
        months.setCurrentItem(1);
        assertEquals("Tuesday", weekday.getText().toString());
        months.setCurrentItem(2);
        // March has 31 days, but the day wheel keeps the 28th it was pulled back to.
        assertEquals("2023-03-28", MiscUtils.formatDate(wheel.getDate()));
        assertEquals("Tuesday", weekday.getText().toString());

        // Flags 1 year, 2 month, 4 day; the weekday needs all three.
        DateWheelView monthOnly = new DateWheelView(activity, 2);
        assertEquals(View.GONE, wheels(monthOnly).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, wheels(monthOnly).getChildAt(1).getVisibility());
        assertEquals(View.GONE, wheels(monthOnly).getChildAt(2).getVisibility());
        assertEquals(View.GONE, monthOnly.getChildAt(1).getVisibility());
    }

    @Test
    public void calculatorKeysEvaluateChainedOperationsWithEightDigitDivision() {
        CalculatorView calculator = new CalculatorView(activity);
        type(calculator, "1234567");
        // The display groups thousands with commas.
        assertEquals("1,234,567", display(calculator));
        // KEYCODE_CANCEL clears the entry back to 0.
        press(calculator, Keyboard.KEYCODE_CANCEL);
        assertEquals("0", display(calculator));

        // An operator after a complete expression evaluates it first; a second operator replaces
        // the first.
        type(calculator, "12+3*+-4");
        // "*" after "12+3" first evaluates to 15 and shows "15*". Then "+" and "-" each replace
        // the operator, and 4 completes "15-4".
        assertEquals("15-4", display(calculator));
        press(calculator, Keyboard.KEYCODE_DONE);
        assertEquals("11", display(calculator));
        type(calculator, "*2.5");
        // getValue is expected to evaluate the pending 11*2.5, which leaves 27.5 on the display as
        // the next assert checks.
        assertEquals(new BigDecimal("27.5"), calculator.getValue());
        assertEquals("27.5", display(calculator));

        type(calculator, "/3");
        press(calculator, Keyboard.KEYCODE_DONE);
        // 27.5/3 is 9.1666…, which is shown rounded to eight decimal places with the last digit
        // rounded up.
        assertEquals("9.16666667", display(calculator));
        calculator.setValue(new BigDecimal("2"));
        type(calculator, "/8");
        // BigDecimal.equals also compares scale, so 2/8 must come back as exactly 0.25, with no
        // padding zeros.
        assertEquals(new BigDecimal("0.25"), calculator.getValue());

        // Division by zero leaves the expression on show.
        type(calculator, "/0");
        press(calculator, Keyboard.KEYCODE_DONE);
        assertEquals("0.25/0", display(calculator));
    }

    @Test
    public void calculatorSignPointAndDeleteKeysEditTheExpression() {
        // The amount attribute gives the calculator a starting value of 12.5.
        CalculatorView calculator = new CalculatorView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.amount, "12.5").build());
        assertEquals("12.5", display(calculator));
        press(calculator, Keyboard.KEYCODE_CANCEL);

        // "-" on a bare zero makes the first number negative, "+" there clears the sign.
        type(calculator, "-+-7..5+.5");
        // The keys give "-", then a cleared sign, then "-" again before 7. The second "." is
        // ignored. After "+", a bare "." gets a leading zero, so the 5 makes 0.5.
        assertEquals("-7.5+0.5", display(calculator));
        press(calculator, Keyboard.KEYCODE_DONE);
        // -7.5+0.5 must equal BigDecimal("-7") with scale 0, so the result carries no ".0".
        assertEquals(new BigDecimal("-7"), calculator.getValue());

        type(calculator, "+12");
        press(calculator, Keyboard.KEYCODE_DELETE);
        press(calculator, Keyboard.KEYCODE_DELETE);
        // Each delete removes one character, so the two deletes remove the "2" and then the "1"
        // from "-7+12".
        assertEquals("-7+", display(calculator));
        press(calculator, Keyboard.KEYCODE_DELETE);
        press(calculator, Keyboard.KEYCODE_DELETE);
        // Deleting the "+" and the "7" leaves 0. The sign is gone too, because the 5 typed next
        // reads as +5.
        assertEquals("0", display(calculator));
        type(calculator, "5");
        assertEquals(new BigDecimal("5"), calculator.getValue());
    }

    @Test
    public void numberPadClampsItsValueToTheMinimumAndMaximum() {
        // The attributes set a minimum of -5, a maximum of 365 and a starting value of 2.
        NumberView number = new NumberView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.minValue, "-5")
                .addAttribute(R.attr.maxValue, "365")
                .addAttribute(R.attr.value, "2")
                .build());
        // The EditText is the first child of the view's first child.
        EditText field = (EditText) ((ViewGroup) number.getChildAt(0)).getChildAt(0);
        assertEquals("5", field.getText().toString());

        // -3 is Keyboard.KEYCODE_CANCEL and clears the field before the digits are typed.
        number.onKey(-3, new int[] {-3});
        for (char digit : "0400".toCharArray()) {
            number.onKey(digit, new int[] {digit, -1});
        }
        // The leading 0 is dropped, and the field holds 400 even though it is over the maximum
        // until the value is read.
        assertEquals("400", field.getText().toString());
        assertEquals(365, number.getValue());
        // Reading the value clamps it to 365 and writes the clamped number back into the field.
        assertEquals("365", field.getText().toString());

        // -5 is Keyboard.KEYCODE_DELETE. Three deletes remove the three digits of 365.
        number.onKey(-5, new int[] {-5});
        number.onKey(-5, new int[] {-5});
        number.onKey(-5, new int[] {-5});
        assertEquals("0", field.getText().toString());
        assertEquals(5, number.getValue());
        // setValue clamps as well, so 1000 becomes 365.
        number.setValue(1000);
        assertEquals(365, number.getValue());
        // more digits than an int holds also clamp to the maximum
        for (char digit : "12345678901".toCharArray()) {
            number.onKey(digit, new int[] {digit, -1});
        }
        assertEquals(365, number.getValue());
    }

    @Test
    public void colourPickerKeepsTheHexFieldAndThePaletteInStep() {
        ColorPickerView picker = new ColorPickerView(activity);
        // Child 0 is the colour ring. The hex field is child 1 of the row at child 1.
        PaletteView palette = (PaletteView) picker.getChildAt(0);
        EditText hex = (EditText) ((ViewGroup) picker.getChildAt(1)).getChildAt(1);
        // The hex text shows six digits with no alpha, starting from black.
        assertEquals("000000", hex.getText().toString());

        picker.setPaletteColor(0xFF00A0FF);
        // The alpha byte of the set colour is left out of the hex text.
        assertEquals("00A0FF", hex.getText().toString());
        hex.setText("ff8800");
        // Lowercase hex is accepted, and the colour read back is fully opaque.
        assertEquals(0xFFFF8800, picker.getColor());
        hex.setText("");
        assertEquals(0xFF888888, picker.getColor());

        // Only hex digits within the typed range pass the filter.
        assertEquals("Ab9", new HexInputFilter(picker).filter("xAb9zF", 1, 5, null, 0, 0).toString());
        hex.setText("1g2h3");
        assertEquals("123", hex.getText().toString());
        // With "g" and "h" filtered out, "123" is read as the number 0x000123 and made opaque.
        assertEquals(0xFF000123, picker.getColor());

        // A touch on the ring picks the colour at that angle: top is blue, bottom yellow.
        palette.layout(0, 0, 300, 300);
        // Laying the ring out at 300 by 300 and drawing it once gives it the size that touch
        // positions are measured against.
        palette.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // (150, 10) is straight above the middle of the 300 by 300 area.
        palette.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 150, 10, 0));
        assertEquals(0xFF0000FF, picker.getColor());
        assertEquals("0000FF", hex.getText().toString());
        // A move to (150, 290), straight below the middle, changes the colour during the drag.
        palette.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 150, 290, 0));
        assertEquals(0xFFFFFF00, picker.getColor());
        // Releasing at the middle keeps the colour picked by the move, and the hex field shows it.
        palette.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 150, 150, 0));
        assertEquals("FFFF00", hex.getText().toString());
    }


    private PeriodView periodView(int month, int day, int dayOfMonth, int firstDayOfWeek) {
        // The constructor takes the year-start month and day, the day of the month each month
        // starts on, and the first day of the week.
        PeriodView period = new PeriodView(activity, month, day, dayOfMonth, firstDayOfWeek);
        activity.setContentView(period);
        ShadowLooper.idleMainLooper();
        // The listener is added only after the looper idles, so work queued during attach runs
        // before counting begins.
        period.setChangeListener(new OnPeriodChangedListener() {
            @Override
            public void onPeriodChanged() {
                changes++;
            }
        });
        return period;
    }

    private static String range(PeriodView period) {
        // Both dates are formatted as ISO dates, such as "2024-02-29..2024-03-30".
        return MiscUtils.formatDate(period.getStartDate()) + ".." + MiscUtils.formatDate(period.getEndDate());
    }

    /** Child 0 of the top row is the back arrow, child 2 the forward arrow. */
    private static View arrow(PeriodView period, int index) {
        return ((ViewGroup) period.getChildAt(0)).getChildAt(index);
    }

    private static ViewGroup wheels(DateWheelView wheel) {
        // Child 0 is the row of wheels: year at 0, month at 1 and day at 2.
        return (ViewGroup) wheel.getChildAt(0);
    }

    private static View openPicker(View input) {
        // The click opens an AlertDialog. Idling lets it show before its content view is fetched
        // from the shadow.
        input.performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
    }

    private static void confirm() {
        // The positive button applies the pick. Idling runs any work it posts before the caller
        // checks the range.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(CalculatorView calculator, String keys) {
        for (char key : keys.toCharArray()) {
            // Each char is passed as its own key code, so "+", "." and digits act as keys. The
            // unused slots of keyCodes are filled with -1.
            calculator.onKey(key, new int[] {key, -1, -1});
        }
    }

    private static void press(CalculatorView calculator, int code) {
        // press sends one Keyboard code, such as KEYCODE_DONE, that has no char of its own.
        calculator.onKey(code, new int[] {code, -1});
    }

    private static String display(CalculatorView calculator) {
        // Child 1 of the calculator is the TextView that shows the expression or result.
        return ((TextView) calculator.getChildAt(1)).getText().toString();
    }
}
