/*
 * Robolectric tests that walk the app's System menu the way a user does. Each screen is reached by
 * clicking in the screen before it, reading the intent Robolectric recorded and starting that
 * intent with Launch.start, so extras and request codes travel as they do in the app. Results are
 * not passed back between these screens automatically, so the tests hand them up the chain with
 * receiveResult. Each click is followed by idling the main looper, so dialogs and toasts posted by
 * the click exist before the assertions read them. Stored state is checked in the private
 * preference files Settings, Password and Splash.
 */
package com.fennetia.ispend;

import static com.fennetia.ispend.Launch.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.fennetia.android.view.DateWheelView;
import com.fennetia.android.view.PasswordView;
import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.PasswordActivity;
import com.fennetia.ispend.view.SettingsActivity;
import com.fennetia.ispend.view.SplashActivity;
import com.fennetia.ispend.view.SystemActivity;

import java.text.SimpleDateFormat;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SystemTest {

    @Test
    public void settingsAreSavedUnderTheKeysTheListsReadAndCancelKeepsThem() throws Exception {
        // Settings is opened for a result with request code 0, which openFromSystemMenu asserts.
        // The password screen in a later test expects -1, the code Activity.startActivity itself
        // passes on.
        Activity settings = openFromSystemMenu(R.string.system_settings, SettingsActivity.class, 0);
        click(settings, R.id.settings_default_period_of_query);
        // Item 3 is the fourth period in the list, and the check for 3 below shows that the
        // preference keeps this list index as it is.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        click(settings, R.id.settings_first_day_of_year);
        // Only month and day are parsed, so the year is the formatter's default; the preference
        // keeps the same MM-dd text.
        find(dialogView(), DateWheelView.class).showDate(new SimpleDateFormat("MM-dd").parse("04-01"));
        confirmDialog();
        click(settings, R.id.settings_first_day_of_month);
        // Wheel item 14 is saved as 15, and week item 1 below is saved as 2: these wheels count
        // from zero while the stored day numbers start at 1.
        find(dialogView(), WheelView.class).setCurrentItem(14);
        confirmDialog();
        click(settings, R.id.settings_first_day_of_week);
        find(dialogView(), WheelView.class).setCurrentItem(1);
        confirmDialog();
        click(settings, R.id.option_save);
        assertEquals(settings.getString(R.string.message_settings_update_completed), ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
        // Saving without a language change finishes with RESULT_CANCELED; the language test below
        // gets RESULT_OK, and that result makes the menus restart.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        SharedPreferences prefs = settings.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Each default differs from the expected value, so a key written under another name fails
        // here instead of passing on its default.
        assertEquals(3, prefs.getInt("Settings.DefaultPeriodOfQuery", 2));
        assertEquals("04-01", prefs.getString("Settings.FirstDayOfYear", "01-01"));
        assertEquals(15, prefs.getInt("Settings.FirstDayOfMonth", 1));
        assertEquals(2, prefs.getInt("Settings.FirstDayOfWeek", 1));

        // A fresh screen must read the saved values back. Stored week day 2 is shown as entry 1 of
        // the week array, one less than the stored value.
        Activity again = Launch.start(SettingsActivity.class, new Intent());
        // The first child of the week row is the text that shows the chosen day.
        TextView weekShown = (TextView) ((ViewGroup) again.findViewById(R.id.settings_first_day_of_week)).getChildAt(0);
        assertEquals(again.getResources().getStringArray(R.array.week)[1], weekShown.getText().toString());
        click(again, R.id.settings_default_period_of_query);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Cancel finishes the screen without writing, so the period picked as item 0 is dropped
        // and 3 stays stored.
        click(again, R.id.option_cancel);
        assertTrue(again.isFinishing());
        assertEquals(3, prefs.getInt("Settings.DefaultPeriodOfQuery", 2));
    }

    @Test
    public void aSavedLanguageRestartsTheMenuWhichThenShowsIt() throws Exception {
        Activity main = Launch.start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_system).performClick();
        // Main's start of the System screen is captured and relaunched with the same intent, so
        // the result can later be routed back with receiveResult.
        ShadowActivity.IntentForResult toSystem = nextForResult(main);
        Activity system = Launch.start(SystemActivity.class, toSystem.intent);
        buttonLabelled(system, system.getString(R.string.system_settings)).performClick();
        ShadowActivity.IntentForResult toSettings = nextForResult(system);
        Activity settings = Launch.start(SettingsActivity.class, toSettings.intent);
        click(settings, R.id.settings_language);
        // Item 1 picks a language other than the first one in the list.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        click(settings, R.id.option_save);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());

        // Results are handed up by hand: System finishes on RESULT_OK from settings and passes its
        // own result code to main, which then finishes too.
        shadowOf(system).receiveResult(toSettings.intent, Activity.RESULT_OK, null);
        assertTrue(system.isFinishing());
        shadowOf(main).receiveResult(toSystem.intent, shadowOf(system).getResultCode(), null);
        assertTrue(main.isFinishing());
        // Launch.follow starts the screen that main started on finishing, which must be a new main
        // menu.
        Activity restarted = Launch.follow(main, 1000);
        assertTrue(restarted instanceof MainActivity);
        // The System label must now be the translation in the language that was picked.
        assertEquals("系統", ((TextView) restarted.findViewById(R.id.main_system)).getText().toString());
    }

    @Test
    public void aSetPasswordIsAskedAtStartUntilRightAndAClearedOneIsNot() throws Exception {
        // Splash.ShowCount is set to 1 so that splash runs as a later launch, where the password
        // prompt is expected.
        notFirstLaunch();
        Activity password = openFromSystemMenu(R.string.system_password, PasswordActivity.class, -1);
        // Password and confirmation match and meet the four-digit minimum checked in the last
        // test, so the password is stored and the screen closes.
        setPassword(password, "1234", "1234");
        assertEquals(password.getString(R.string.message_password_enabled), ShadowToast.getTextOfLatestToast());
        assertTrue(password.isFinishing());

        Activity splash = Launch.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        AlertDialog lock = ShadowAlertDialog.getLatestAlertDialog();
        // A wrong code must keep the lock open, show the wrongPassword text inside it and start
        // nothing. The right code then starts MainActivity.
        type(lock, "9999");
        lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lock.isShowing());
        assertTrue(textShown(lock.getWindow().getDecorView(), splash.getString(com.fennetia.android.R.string.wrongPassword)));
        assertNull(shadowOf(splash).getNextStartedActivity());
        type(lock, "1234");
        lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // Dismissing the lock with its negative button finishes splash without opening the main
        // menu.
        Activity cancelled = Launch.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(cancelled.isFinishing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // The checkbox starts checked because a password is stored, so one click clears it, and
        // saving then removes the Password.Password key.
        Activity clear = Launch.start(PasswordActivity.class, new Intent());
        click(clear, R.id.password_enable);
        click(clear, R.id.option_save);
        assertEquals(clear.getString(R.string.message_password_disabled), ShadowToast.getTextOfLatestToast());
        assertFalse(passwords().contains("Password.Password"));
        Activity open = Launch.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // With no stored password, splash starts the main menu straight away, with no lock dialog.
        assertEquals(MainActivity.class.getName(), shadowOf(open).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortPasswordOrADifferingConfirmationIsRefused() throws Exception {
        Activity password = Launch.start(PasswordActivity.class, new Intent());
        // Three digits fail the length rule; the message is formatted with the minimum of 4.
        setPassword(password, "123", "123");
        assertEquals(String.format(password.getString(R.string.message_password_must_be_at_least_n_digits), 4),
                ShadowToast.getTextOfLatestToast());
        // On this second call the checkbox is already checked, so setPassword leaves it alone. The
        // mismatch is refused with its own message.
        setPassword(password, "1234", "1235");
        assertEquals(password.getString(R.string.message_password_does_not_match_confirmation),
                ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen or stores anything.
        assertFalse(password.isFinishing());
        assertFalse(passwords().contains("Password.Password"));
    }

    /** Main menu, System, then the button with the given label; returns the screen it opens. */
    private static Activity openFromSystemMenu(int label, Class<?> screen, int requestCode) throws Exception {
        Activity main = Launch.start(MainActivity.class, new Intent());
        main.findViewById(R.id.main_system).performClick();
        ShadowActivity.IntentForResult toSystem = nextForResult(main);
        // Both hops are checked against the expected class, and the second also against the
        // request code, before the screen starts; a wrong button fails here rather than later.
        assertEquals(SystemActivity.class.getName(), toSystem.intent.getComponent().getClassName());
        Activity system = Launch.start(SystemActivity.class, toSystem.intent);
        buttonLabelled(system, system.getString(label)).performClick();
        ShadowActivity.IntentForResult next = nextForResult(system);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return Launch.start(screen, next.intent);
    }

    /** The screen started for a result, taken off both lists of started screens. */
    private static ShadowActivity.IntentForResult nextForResult(Activity screen) {
        // Robolectric records a start in both lists. The plain entry is read off and dropped so
        // that later calls to getNextStartedActivity do not see this one.
        shadowOf(screen).getNextStartedActivity();
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    private static void setPassword(Activity screen, String password, String confirm) {
        // Clicking the checkbox toggles it, so it is clicked only when unchecked; otherwise a
        // second call would turn the password off.
        if (!((android.widget.CheckBox) screen.findViewById(R.id.password_enable)).isChecked()) {
            click(screen, R.id.password_enable);
        }
        // Each field opens its own keypad dialog, which confirmDialog closes with its positive
        // button before the next field is opened.
        click(screen, R.id.password_password);
        type(ShadowAlertDialog.getLatestAlertDialog(), password);
        confirmDialog();
        click(screen, R.id.password_confirm);
        type(ShadowAlertDialog.getLatestAlertDialog(), confirm);
        confirmDialog();
        click(screen, R.id.option_save);
    }

    /** Presses the keys of the password keypad in the dialog, after clearing it. */
    private static void type(AlertDialog dialog, String keys) {
        PasswordView pad = find(dialog.getWindow().getDecorView(), PasswordView.class);
        pad.onKey(-3, null);
        for (char key : keys.toCharArray()) {
            // Each character is sent as its own key code, first as a press and then as a key.
            pad.onPress(key);
            pad.onKey(key, null);
        }
    }

    private static void notFirstLaunch() {
        // commit writes synchronously, so the value is stored before SplashActivity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("Splash", Context.MODE_PRIVATE).edit()
                .putInt("Splash.ShowCount", 1).commit();
    }

    private static SharedPreferences passwords() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Password", Context.MODE_PRIVATE);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs whatever the click posted to the main looper, such as a dialog or toast,
        // before the caller looks for it.
        ShadowLooper.idleMainLooper();
    }

    private static View dialogView() {
        // This always returns the last dialog shown, so call it right after the click that opens
        // the dialog.
        return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
    }

    private static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static Button buttonLabelled(Activity screen, String label) {
        // The system table holds rows of buttons. Each child of each row is cast to Button, and
        // the first whose text equals the label is returned.
        ViewGroup table = (ViewGroup) screen.findViewById(R.id.system_table);
        for (int row = 0; row < table.getChildCount(); row++) {
            ViewGroup buttons = (ViewGroup) table.getChildAt(row);
            for (int i = 0; i < buttons.getChildCount(); i++) {
                Button button = (Button) buttons.getChildAt(i);
                if (label.equals(button.getText().toString())) {
                    return button;
                }
            }
        }
        // A missing label fails the test with the label in the message rather than with a null
        // pointer.
        throw new AssertionError("no button " + label);
    }


    private static boolean textShown(View view, String text) {
        // Searches the view tree depth first and returns true at the first TextView whose text
        // equals the given text.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (textShown(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
