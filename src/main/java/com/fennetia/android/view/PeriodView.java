/*
 * A compound view for choosing a date period. It has a top row with back and forward buttons
 * around a spinner of six period types, and a bottom row with start and end date fields split by a
 * tilde. Picking a type in onItemSelected fills both fields with the period of that type that
 * holds today. The arrow buttons call shift to move that period one step, and tapping a field in
 * onClick opens a wheel-picker dialog whose confirm listener gets this view and the old field
 * texts. The period itself lives as formatted text in the two fields, which getStartDate and
 * getEndDate parse back. Every path that rewrites the fields calls the change listener only when
 * either trimmed text changed.
 */
package com.fennetia.android.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennetia.android.StringIds;
import com.fennetia.android.StyleableResourceIds;
import com.fennetia.android.format.MiscUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Describe period type and it's limits.
 */
public class PeriodView extends LinearLayout
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, TextAccessor {

    /**
     * Whole period.
     */
    public static final int PERIOD_ALL = 0;

    /**
     * Date period - from/to.
     */
    public static final int PERIOD_CUSTOM = 5;

    /**
     * Single day period.
     */
    public static final int PERIOD_DAY = 4;

    /**
     * Single month period.
     */
    public static final int PERIOD_MONTH = 2;

    /**
     * Annual period starting at the configured month and day.
     */
    public static final int PERIOD_REPEATED = 1;

    /**
     * Week period.
     */
    public static final int PERIOD_WEEK = 3;

    /**
     * Font resource name.
     */
    private String fontName;

    /**
     * Apply theme while building the layout - otherwise it is applied on
     * attach.
     */
    private boolean applyThemeOnAttach;

    /**
     * Period settings: dayOfMonth is where a monthly period starts, month (0-based) and day are
     * where an annual period starts. The setters clamp them to 1-31, 0-11 and 1-31; the XML
     * constructor calls no setter, so these defaults stay in force there.
     */
    int dayOfMonth = 1, month = 0, day = 1;

    /**
     * A Calendar.DAY_OF_WEEK value (1 to 7) on which weekly periods begin, compared directly with
     * Calendar.get(DAY_OF_WEEK) in the week loops.
     */
    private int firstDayOfWeek = Calendar.SUNDAY;

    /**
     * Button - shift period backward.
     */
    private Button prevButton;

    /**
     * Button - shift period forward.
     */
    private Button nextButton;

    /**
     * Spinner - select period type.
     */
    private CancelableSpinner periodSpinner;

 
    /**
     * Begin date input.
     */
    StaticEditText startInput;

    /**
     * Separator.
     */
    private TextView separator;

    /**
     * End date input.
     */
    StaticEditText endInput;

    /**
     * Must be notified when period was changed.
     */
    OnPeriodChangedListener changeListener;

    /**
     * Range selection marker.
     */
    private PeriodMarker selectionListener;

    /**
     * Start date limit.
     */
    private Date minDate;

    /**
     * End date limit.
     */
    private Date maxDate;

    /**
     * Create config by parameters.
     *
     * @param context    context.
     * @param month      month (0-11) of the annual period start - 0 base.
     * @param day        day of month (1-31) of the annual period start.
     * @param dayOfMonth first day of the monthly period (1-31).
     * @param week       first day of week, 1 (sunday) to 7 (saturday).
     */
    public PeriodView(Context context, int month, int day, int dayOfMonth,
                      int week) {
        // The setters only store clamped numbers and touch no view, so they can run before
        // buildLayout creates the children; applyThemeOnAttach stays false here, so the theme is
        // applied on attach.
        super(context);
        setMonthAndDay(month, day);
        setDayOfMonth(dayOfMonth);
        setFirstDayOfWeek(week);
        buildLayout();
    }

    /**
     * Create default view to editing period.
     *
     * @param context context.
     */
    public PeriodView(Context context) {
        this(context, 0, 1, 1, Calendar.SUNDAY);
    }

    /**
     * Create view from xml.
     *
     * @param context inflater.
     * @param attrs   xml attributes.
     */
    public PeriodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The font name and theme flag are read before buildLayout because buildLayout checks
        // applyThemeOnAttach; the period settings keep their field defaults (month 0, day 1,
        // dayOfMonth 1, Sunday), and the TypedArray is recycled once read.
        TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableResourceIds.o);
        fontName = a.getString(StyleableResourceIds.q);
        applyThemeOnAttach = a.getBoolean(StyleableResourceIds.p,
                false);
        a.recycle();
        buildLayout();
    }

    /**
     * Moves the shown period one step back (next false) or forward, then rewrites both fields from
     * a start-of-day Calendar. The whole-period and custom types fall to the default case and
     * change nothing, so for them the texts stay equal and no listener is called.
     */
    private void shift(boolean next) {
        Calendar c;
        String strTxtFrom = startInput.getText().toString().trim();
        String strTxtTo = endInput.getText().toString().trim();
        // The anchor is the start field's date, else the end field's, else today, so a one-sided
        // entry still gives shift a starting point.
        if (strTxtFrom.length() > 0) {
            c = MiscUtils.startOfDay(MiscUtils.parseDate(strTxtFrom));
        } else if (strTxtTo.length() > 0) {
            c = MiscUtils.startOfDay(MiscUtils.parseDate(strTxtTo));
        } else {
            c = MiscUtils.startOfDay(MiscUtils.today());
        }
        switch (getPeriodType()) {
            case PERIOD_REPEATED: {
                // Month and day are set again after the year moves, so any anchor snaps to the
                // configured anniversary. The day goes to 1 first so no month rolls over, and the
                // month is set before the day's maximum is read, so day 31 is capped to the length
                // of the target month.
                c.add(Calendar.YEAR, next ? 1 : -1);
                c.set(Calendar.DATE, 1);
                c.set(Calendar.MONTH, Math.min(month, c
                        .getActualMaximum(Calendar.MONTH)));
                c.set(Calendar.DATE, Math.min(day, c
                        .getActualMaximum(Calendar.DATE)));
                startInput.setText(MiscUtils.formatDate(c.getTime()));
                // The end is found by moving a year past the new start, snapping to the
                // anniversary again and stepping back one day, so the period runs up to the day
                // before the next anniversary.
                c.add(Calendar.YEAR, 1);
                c.set(Calendar.DATE, 1);
                c.set(Calendar.MONTH, Math.min(month, c
                        .getActualMaximum(Calendar.MONTH)));
                c.set(Calendar.DATE, Math.min(day, c
                        .getActualMaximum(Calendar.DATE)));
                c.add(Calendar.DATE, -1);
                endInput.setText(MiscUtils.formatDate(c.getTime()));
                break;
            }
            case PERIOD_MONTH: {
                // Calendar.add keeps the day inside the target month, and the day is then reset
                // from dayOfMonth rather than kept from the anchor. So with dayOfMonth 31, a start
                // capped to 30 in a 30-day month returns to 31 when moved into a 31-day month.
                c.add(Calendar.MONTH, next ? 1 : -1);
                c.set(Calendar.DATE, Math.min(dayOfMonth, c
                        .getActualMaximum(Calendar.DATE)));
                startInput.setText(MiscUtils.formatDate(c.getTime()));
                // The end is the next month's start day minus one: with dayOfMonth 15, a period
                // starting on the 15th ends on the 14th of the following month.
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DATE, Math.min(dayOfMonth, c
                        .getActualMaximum(Calendar.DATE)));
                c.add(Calendar.DATE, -1);
                endInput.setText(MiscUtils.formatDate(c.getTime()));

                break;
            }
            case PERIOD_WEEK: {
                // The do-while makes the first pass move a full week even when the anchor is
                // already a week start; later passes step back one day until the first day of the
                // week is reached. Example with firstDayOfWeek 2 and a Wednesday anchor moved
                // forward: +7 gives the next Wednesday, then -1 gives Tuesday and -1 gives Monday,
                // where the loop stops.
                int shift = next ? 7 : -7;
                do {
                    c.add(Calendar.DAY_OF_YEAR, shift);
                    shift = -1;
                } while (c.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek);
                startInput.setText(MiscUtils.formatDate(c.getTime()));
                // Adding six days gives a seven-day period that includes both ends.
                c.add(Calendar.DAY_OF_YEAR, 6);
                endInput.setText(MiscUtils.formatDate(c.getTime()));
                break;
            }
            case PERIOD_DAY: {
                // A day period has the same start and end, so the end field copies the start
                // field's text.
                c.add(Calendar.DAY_OF_YEAR, next ? 1 : -1);
                startInput.setText(MiscUtils.formatDate(c.getTime()));
                endInput.setText(startInput.getText().toString().trim());
                break;
            }
            // No field changes here, which keeps the listener below from firing.
            case PERIOD_ALL:
            default:
                break;
        }
        // The listener is told only when the trimmed text of either field differs from what it was
        // on entry, so a shift that lands on the same texts is silent.
        if (changeListener != null) {
            String strNewTxtFrom = startInput.getText().toString()
                    .trim();
            String strNewTxtTo = endInput.getText().toString()
                    .trim();
            if (!strNewTxtFrom.equals(strTxtFrom)
                    || !strNewTxtTo.equals(strTxtTo)) {
                MiscUtils.parseDate(strNewTxtFrom);
                MiscUtils.parseDate(strNewTxtTo);
                changeListener
                        .onPeriodChanged();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void buildLayout() {
        LayoutParams lpCasualLayout;
        LinearLayout lnLrBarAll;
        // The dp sizes are turned into pixels for the current display and cut to int where used:
        // 70dp for each arrow button, 5dp for each side margin of the separator.
        float fltChevron = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                70, getResources().getDisplayMetrics());
        float fltDash = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                5, getResources().getDisplayMetrics());
        setOrientation(VERTICAL);
        lnLrBarAll = new LinearLayout(getContext());
        lnLrBarAll.setOrientation(HORIZONTAL);
        lnLrBarAll.setGravity(Gravity.CENTER);
        lnLrBarAll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));
        prevButton = new Button(getContext());
        prevButton.setText("\u21e6");
        prevButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        lpCasualLayout = new LayoutParams((int) fltChevron,
                LayoutParams.WRAP_CONTENT);
        lpCasualLayout.weight = 0;
        prevButton.setLayoutParams(lpCasualLayout);
        prevButton.setOnClickListener(this);
        lnLrBarAll.addView(prevButton);
        periodSpinner = new CancelableSpinner(getContext());
        lpCasualLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpCasualLayout.weight = 1;
        periodSpinner.setLayoutParams(lpCasualLayout);
        // getPeriodType and onItemSelected switch on the spinner position, so these six labels
        // must stay in this order: whole, annual, month, week, day, custom.
        PeriodItemAdapter paAdapter = new PeriodItemAdapter(this);
        ArrayList<CharSequence> lstItems = new ArrayList<CharSequence>();
        lstItems.add(getContext().getText(StringIds.l));
        lstItems.add(getContext().getText(StringIds.q));
        lstItems.add(getContext().getText(StringIds.o));
        lstItems.add(getContext().getText(StringIds.p));
        lstItems.add(getContext().getText(StringIds.n));
        lstItems.add(getContext().getText(StringIds.m));
        paAdapter.setItems(lstItems);
        periodSpinner.setAdapter(paAdapter);
        periodSpinner.setOnItemSelectedListener(this);
        lnLrBarAll.addView(periodSpinner);
        nextButton = new Button(getContext());
        nextButton.setText("\u21e8");
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        lpCasualLayout = new LayoutParams((int) fltChevron,
                LayoutParams.WRAP_CONTENT);
        lpCasualLayout.weight = 0;
        nextButton.setLayoutParams(lpCasualLayout);
        nextButton.setOnClickListener(this);
        lnLrBarAll.addView(nextButton);
        addView(lnLrBarAll);
        lnLrBarAll = new LinearLayout(getContext());
        lnLrBarAll.setOrientation(HORIZONTAL);
        lnLrBarAll.setGravity(Gravity.CENTER);
        lnLrBarAll.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT));

        startInput = new StaticEditText(getContext());
        startInput.setSingleLine();
        startInput.setGravity(Gravity.CENTER);
        lpCasualLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpCasualLayout.weight = 1;
        startInput.setLayoutParams(lpCasualLayout);
        // Both fields send clicks here, and onClick reaches them through its StaticEditText check
        // to open the picker for the current type.
        startInput.setOnClickListener(this);
        lnLrBarAll.addView(startInput);
        separator = new TextView(getContext());
        separator.setTextColor(Color.BLACK);
        separator.setText("~");
        lpCasualLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpCasualLayout.weight = 0;
        lpCasualLayout.leftMargin = (int) fltDash;
        lpCasualLayout.rightMargin = (int) fltDash;
        separator.setLayoutParams(lpCasualLayout);
        lnLrBarAll.addView(separator);
        endInput = new StaticEditText(getContext());
        endInput.setSingleLine();
        endInput.setGravity(Gravity.CENTER);
        lpCasualLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lpCasualLayout.weight = 1;
        endInput.setLayoutParams(lpCasualLayout);
        endInput.setOnClickListener(this);
        lnLrBarAll.addView(endInput);
        addView(lnLrBarAll);
        // The theme is applied here only when the flag is set; otherwise onAttachedToWindow
        // applies it.
        if (applyThemeOnAttach)
            applyTheme();
    }

    /**
     * Applies theme to the child views when the context provides a title.
     */
    private void applyTheme() {
        // Does nothing unless the context implements Titled. When it does, the context's theme
        // pack and the font name go to all six children, with 15 passed for each of them except 14
        // for the separator.
        String caption;
        if (getContext() instanceof Titled) {
            caption = ((Titled) (getContext())).getThemePack();
            ThemePack.applyThemeToView(prevButton, caption,
                    fontName, 15, false);
            ThemePack.applyThemeToView(periodSpinner, caption,
                    fontName, 15, false);
            ThemePack.applyThemeToView(nextButton, caption,
                    fontName, 15, false);

            ThemePack.applyThemeToView(startInput, caption,
                    fontName, 15, false);

            ThemePack.applyThemeToView(separator, caption,
                    fontName, 14, false);

            ThemePack.applyThemeToView(endInput, caption,
                    fontName, 15, false);
        }
    }

    
    /**
     * Set day of month.
     *
     * @param day value to set.
     */
    public final void setDayOfMonth(int day) {
        // Example: 0 becomes 1 and 40 becomes 31; shift and onItemSelected cap the value further
        // to the length of the actual month.
        this.dayOfMonth = Math.min(Math.max(day, 1), 31);
    }

    /**
     * Set repeated value type.
     *
     * @param month one of {@link Calendar}.JANUARY (0)..{@link Calendar}
     *              .DECEMBER (11).
     * @param day   day of month, 1..31.
     */
    public final void setMonthAndDay(int month, int day) {
        // Clamped to 0-11 and 1-31; a day beyond the month's length is capped later against the
        // real month.
        this.month = Math.min(Math.max(month, 0), 11);
        this.day = Math.min(Math.max(day, 1), 31);
    }

    /**
     * Set change listener.
     *
     * @param changeListener value to set.
     */
    public final void setChangeListener(
            OnPeriodChangedListener changeListener) {
        // May be null; every path that notifies checks for null first.
        this.changeListener = changeListener;
    }

    /**
     * Set font name.
     *
     * @param fontName value to set.
     */
    @Override
    public final void setText(String fontName) {
        // Stores the font name that applyTheme passes on, so a new value only shows the next time
        // applyTheme runs, for example on the next attach when applyThemeOnAttach is false.
        this.fontName = fontName;
    }

    /**
     * Get font name.
     *
     * @return the fontName.
     */
    @Override
    public final String getText2() {
        return fontName;
    }

    /**
     * Get selected period type.
     *
     * @return selected period type.
     */
    public final int getPeriodType() {
        int intPeriodType;
        // The switch maps each spinner position to its constant; no selection
        // (AdapterView.INVALID_POSITION, -1) or any position above 5 gives -1, which shift and
        // onClick treat like the whole period.
        switch (periodSpinner.getSelectedItemPosition()) {
            case 0:
                intPeriodType = PERIOD_ALL;
                break;
            case 1:
                intPeriodType = PERIOD_REPEATED;
                break;
            case 2:
                intPeriodType = PERIOD_MONTH;
                break;
            case 3:
                intPeriodType = PERIOD_WEEK;
                break;
            case 4:
                intPeriodType = PERIOD_DAY;
                break;
            case 5:
                intPeriodType = PERIOD_CUSTOM;
                break;
            default:
                intPeriodType = -1;
                break;
        }
        return intPeriodType;
    }

    /**
     * Set first day of week value.
     *
     * @param week first week.
     */
    public final void setFirstDayOfWeek(int week) {
        // Clamping to 1-7 keeps the week loops in shift and onItemSelected finite, since each of
        // them runs until DAY_OF_WEEK equals this value.
        firstDayOfWeek = Math.min(Math.max(week, 1), 7);
    }

    /**
     * Set ranges.
     *
     * @param minValue minimal value.
     * @param maxValue maximal value.
     */
    public final void setRange(Date minValue, Date maxValue) {
        String strFrom, strTo;
        minDate = minValue;
        maxDate = maxValue;
        // Only the whole-period type shows the limits right away; other types keep their fields
        // until it is chosen again, and no change listener is called from here.
        if (getPeriodType() == PERIOD_ALL) {
            strFrom = startInput.getText().toString().trim();
            strTo = endInput.getText().toString().trim();
            startInput.setText(MiscUtils.formatDate(minValue));
            endInput.setText(MiscUtils.formatDate(maxValue));
        }
    }

    /**
     * Get begin date of period.
     *
     * @return begin date of period.
     */
    public final Date getStartDate() {
        // The result comes from the field text, so it reflects whatever shift, onItemSelected,
        // setRange or a picker last wrote.
        return MiscUtils.parseDate(startInput.getText().toString().trim());
    }

    /**
     * Get end date of period.
     *
     * @return the toDate
     */
    public final Date getEndDate() {
        return MiscUtils.parseDate(endInput.getText().toString().trim());
    }

    /**
     * Set period type.
     *
     * @param type period type (one of the PERIOD_* constants).
     */
    public final void setPeriodType(int type) {
        // Values that are not one of the six constants leave the selection unchanged; the fields
        // are refilled through this view's onItemSelected when the spinner reports a new
        // selection.
        switch (type) {
            case PERIOD_ALL:
                periodSpinner.setSelection(0);
                break;
            case PERIOD_REPEATED:
                periodSpinner.setSelection(1);
                break;
            case PERIOD_MONTH:
                periodSpinner.setSelection(2);
                break;
            case PERIOD_WEEK:
                periodSpinner.setSelection(3);
                break;
            case PERIOD_DAY:
                periodSpinner.setSelection(4);
                break;
            case PERIOD_CUSTOM:
                periodSpinner.setSelection(5);
                break;
            default:
                break;
        }
    }

    /**
     * Apply theme.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped when buildLayout has already applied the theme; otherwise it runs on each
        // attach.
        if (!applyThemeOnAttach)
            applyTheme();
    }

    @Override
    public void onClick(View v) {
        Date sd;
        String strTxtFrom, strTxtTo;
        if (v == prevButton) {
            shift(false);
        } else if (v == nextButton) {
            shift(true);
        } else if (v instanceof StaticEditText) {
            // These texts are taken before the dialog opens and handed to each confirm listener
            // together with the picker.
            strTxtFrom = startInput.getText().toString().trim();
            strTxtTo = endInput.getText().toString().trim();
            switch (getPeriodType()) {
                case PERIOD_REPEATED: {
                    try {
                        DateWheelView dvDailyPicker = new DateWheelView(
                                getContext(), 1);
                        // The picker is first set to today and then shown at the same start, end
                        // or today anchor that shift uses.
                        dvDailyPicker.setDate(MiscUtils.today());
                        dvDailyPicker.showDate(((strTxtFrom.length() > 0) ? MiscUtils
                                .parseDate(strTxtFrom) : (strTxtTo.length() > 0) ? MiscUtils
                                .parseDate(strTxtTo) : MiscUtils.today()));
                        AlertDialog.Builder adPeriod = new AlertDialog.Builder(
                                getContext());
                        adPeriod.setView(dvDailyPicker);
                        adPeriod.setPositiveButton(StringIds.i,
                                new PeriodConfirmListener(this, dvDailyPicker, strTxtFrom, strTxtTo));
                        adPeriod.setNegativeButton(StringIds.g,
                                new PeriodNeutralListener(this));
                        AlertDialog adAerated = adPeriod.show();
                        // The soft keyboard is kept hidden while the wheel dialog is open.
                        adAerated.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception ex) {
                        // Logged under the AndroidLib tag; no dialog is left showing and the click
                        // has no further effect.
                        Log.e("AndroidLib", ex.getMessage(), ex);
                    }
                    break;
                }
                case PERIOD_MONTH: {
                    try {
                        DateWheelView dvDailyPicker = new DateWheelView(
                                getContext(), 3);
                        dvDailyPicker.setDate(MiscUtils.today());
                        dvDailyPicker.showDate(((strTxtFrom.length() > 0) ? MiscUtils
                                .parseDate(strTxtFrom) : (strTxtTo.length() > 0) ? MiscUtils
                                .parseDate(strTxtTo) : MiscUtils.today()));
                        AlertDialog.Builder adPeriod = new AlertDialog.Builder(
                                getContext());
                        adPeriod.setView(dvDailyPicker);
                        adPeriod.setPositiveButton(StringIds.i,
                                new MonthPeriodPickListener(this, dvDailyPicker, strTxtFrom, strTxtTo));
                        adPeriod.setNegativeButton(StringIds.g,
                                new PeriodDismissListener(this));
                        AlertDialog adAerated = adPeriod.show();
                        adAerated.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception ex) {
                        Log.e("AndroidLib", ex.getMessage(), ex);
                    }
                    break;
                }
                case PERIOD_WEEK: {
                    try {
                        // The week picker is built with firstDayOfWeek and set straight to the
                        // anchor, with no preset to today.
                        WeekWheelView wvDailyPicker = new WeekWheelView(
                                getContext(), firstDayOfWeek);

                        wvDailyPicker.setDate(((strTxtFrom.length() > 0) ? MiscUtils
                                .parseDate(strTxtFrom) : (strTxtTo.length() > 0) ? MiscUtils
                                .parseDate(strTxtTo) : MiscUtils.today()));
                        AlertDialog.Builder adPeriod = new AlertDialog.Builder(
                                getContext());
                        adPeriod.setView(wvDailyPicker);
                        adPeriod.setPositiveButton(StringIds.i,
                                new WeekPeriodPickListener(this, wvDailyPicker,
                                        strTxtFrom, strTxtTo));
                        adPeriod.setNegativeButton(StringIds.g,
                                new PeriodIgnoreListener(this));
                        AlertDialog adAerated = adPeriod.show();
                        adAerated.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception ex) {
                        Log.e("AndroidLib", ex.getMessage(), ex);
                    }

                    break;
                }
                case PERIOD_DAY: {
                    try {
                        DateWheelView dvDailyPicker = new DateWheelView(
                                getContext());
                        dvDailyPicker.setDate(MiscUtils.today());
                        dvDailyPicker.showDate(((strTxtFrom.length() > 0) ? MiscUtils
                                .parseDate(strTxtFrom) : (strTxtTo.length() > 0) ? MiscUtils
                                .parseDate(strTxtTo) : MiscUtils.today()));
                        AlertDialog.Builder adPeriod = new AlertDialog.Builder(
                                getContext());
                        adPeriod.setView(dvDailyPicker);
                        adPeriod.setPositiveButton(StringIds.i,
                                new DatePeriodPickListener(this, dvDailyPicker, strTxtFrom, strTxtTo));
                        adPeriod.setNegativeButton(StringIds.g,
                                new PeriodSkipListener(this));
                        AlertDialog adAerated = adPeriod.show();
                        adAerated.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    } catch (Exception ex) {
                        Log.e("AndroidLib", ex.getMessage(), ex);
                    }

                    break;
                }
                case PERIOD_CUSTOM: {
                    try {
                        // In custom mode the tapped field alone is edited: the picker shows that
                        // field's own date, or today when it parses to null, and the field is
                        // handed to the confirm listener.
                        StaticEditText etbData = (StaticEditText) v;
                        DateWheelView dvDailyPicker = new DateWheelView(
                                getContext());
                        dvDailyPicker.setDate(MiscUtils.today());
                        sd = MiscUtils.parseDate(etbData.getText().toString()
                                .trim());
                        dvDailyPicker.showDate((sd == null ? MiscUtils.today() : sd));
                        AlertDialog.Builder adPeriod = new AlertDialog.Builder(
                                getContext());
                        adPeriod.setView(dvDailyPicker);
                        adPeriod.setPositiveButton(StringIds.i,
                                new EditPeriodPickListener(this, etbData, dvDailyPicker, strTxtFrom, strTxtTo));
                        adPeriod.setNegativeButton(StringIds.g,
                                new PeriodCancelListener(this));
                        AlertDialog adAerated = adPeriod.show();
                        adAerated.getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        );
                    } catch (Exception ex) {
                        Log.e("AndroidLib", ex.getMessage(), ex);
                    }

                    break;
                }
                case PERIOD_ALL:
                default:
                    break;
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        Calendar c;
        Date cDate;
        String strTxtFrom = startInput.getText().toString().trim();
        String strTxtTo = endInput.getText().toString().trim();
        switch (position) {
            case 0: {
                // Shows the limits stored by setRange; the fields are disabled because the whole
                // period has no steps to move through.
                startInput.setText(MiscUtils.formatDate(minDate));
                endInput.setText(MiscUtils.formatDate(maxDate));
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                startInput.setEnabled(false);
                endInput.setEnabled(false);
                if (selectionListener != null) {
                    PeriodMarker marker = selectionListener;
                }
                break;
            }
            case 1: {
                // Snaps to this year's anniversary and, when that is later than today's value,
                // goes back one year and snaps again, so the loop ends after at most two passes.
                // Example: with the anniversary in April and today in February, this year's date
                // is in the future, so last year's becomes the start.
                cDate = MiscUtils.today();
                c = MiscUtils.startOfDay(cDate);
                do {
                    c.set(Calendar.DATE, 1);
                    c.set(Calendar.MONTH, Math.min(month, c
                            .getActualMaximum(Calendar.MONTH)));
                    c.set(Calendar.DATE, Math.min(day, c
                            .getActualMaximum(Calendar.DATE)));
                    if (c.getTimeInMillis() > cDate.getTime()) {
                        c.add(Calendar.YEAR, -1);
                    } else {
                        break;
                    }
                } while (true);
                startInput.setText(MiscUtils.formatDate(c.getTime()));

                // The end is built as in shift: the next anniversary minus one day.
                c.add(Calendar.YEAR, 1);
                c.set(Calendar.DATE, 1);
                c.set(Calendar.MONTH, Math.min(month, c
                        .getActualMaximum(Calendar.MONTH)));
                c.set(Calendar.DATE, Math.min(day, c
                        .getActualMaximum(Calendar.DATE)));
                c.add(Calendar.DATE, -1);
                endInput.setText(MiscUtils.formatDate(c.getTime()));

                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                startInput.setEnabled(true);
                endInput.setEnabled(true);
                if (selectionListener != null) {
                    PeriodMarker marker = selectionListener;
                }
                break;
            }
            case 2: {
                cDate = MiscUtils.today();
                c = MiscUtils.startOfDay(cDate);
                // Snaps to dayOfMonth within the current month and steps back a month when that is
                // later than today, so at most two passes are made. Example: dayOfMonth 25 and
                // today the 10th gives a start on the 25th of the previous month and an end on the
                // 24th of this month.
                do {
                    c.set(Calendar.DATE, Math.min(dayOfMonth, c
                            .getActualMaximum(Calendar.DATE)));
                    if (c.getTimeInMillis() > cDate.getTime()) {
                        c.add(Calendar.MONTH, -1);
                    } else {
                        break;
                    }
                } while (true);
                startInput.setText(MiscUtils.formatDate(c.getTime()));
                c.add(Calendar.MONTH, 1);
                c.set(Calendar.DATE, Math.min(dayOfMonth, c
                        .getActualMaximum(Calendar.DATE)));
                c.add(Calendar.DATE, -1);
                endInput.setText(MiscUtils.formatDate(c.getTime()));

                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                startInput.setEnabled(true);
                endInput.setEnabled(true);
                if (selectionListener != null) {
                    PeriodMarker marker = selectionListener;
                }

                break;
            }
            case 3: {
                // Walks back one day at a time, at most six steps, until the first day of the week
                // is reached; today counts when it already is that day.
                c = MiscUtils.startOfDay(MiscUtils.today());
                while (c.get(Calendar.DAY_OF_WEEK) != firstDayOfWeek) {
                    c.add(Calendar.DAY_OF_YEAR, -1);
                }
                startInput.setText(MiscUtils.formatDate(c.getTime()));
                c.add(Calendar.DAY_OF_YEAR, 6);
                endInput.setText(MiscUtils.formatDate(c.getTime()));

                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                startInput.setEnabled(true);
                endInput.setEnabled(true);
                if (selectionListener != null) {
                    PeriodMarker marker = selectionListener;
                }

                break;
            }
            case 4: {
                // A day period starts and ends today.
                cDate = MiscUtils.today();
                startInput.setText(MiscUtils.formatDate(cDate));
                endInput.setText(MiscUtils.formatDate(cDate));

                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                startInput.setEnabled(true);
                endInput.setEnabled(true);
                if (selectionListener != null) {
                    PeriodMarker marker = selectionListener;
                }

                break;
            }
            // The fields are left as they are, so this case never triggers the listener. The
            // arrows are disabled because shift has no custom step.
            case 5:
                prevButton.setEnabled(false);
                nextButton.setEnabled(false);
                startInput.setEnabled(true);
                endInput.setEnabled(true);
                if (selectionListener != null) {
                    PeriodMarker marker = selectionListener;
                }
                break;
            default:
                if (selectionListener != null) {
                    PeriodMarker marker = selectionListener;
                }
                break;
        }
        // Uses the same rule as shift: the listener runs only if either trimmed field text
        // changed.
        if (changeListener != null) {
            String strNewTxtFrom = startInput.getText().toString()
                    .trim();
            String strNewTxtTo = endInput.getText().toString()
                    .trim();
            if (!strNewTxtFrom.equals(strTxtFrom)
                    || !strNewTxtTo.equals(strTxtTo)) {
                MiscUtils.parseDate(strNewTxtFrom);
                MiscUtils.parseDate(strNewTxtTo);
                changeListener
                        .onPeriodChanged();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (selectionListener != null) {
            PeriodMarker marker = selectionListener;
        }
    }
}
