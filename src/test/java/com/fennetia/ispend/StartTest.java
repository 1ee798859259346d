/*
 * Checks how the app starts. It covers the splash screen on two successive starts, the launcher
 * reaching the main menu, and the main menu's back-key confirmation and help dialog. Screens are
 * started through Launch, and dialogs are taken as Robolectric's latest alert dialog. The main
 * looper is idled after each button so its listener has run before the checks.
 */
package com.fennetia.ispend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsTheSplashThenTheMenuAndLaterLaunchesGoStraightToTheMenu() throws Exception {
        Activity splash = Launch.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(splash.findViewById(R.id.splash_logo));
        // On the first start the splash shows its logo, hands over to the main menu, and finishes
        // itself.
        assertTrue(Launch.follow(splash, 5000) instanceof MainActivity);
        assertTrue(splash.isFinishing());

        // A second start in the same test shows no logo and starts the main menu at once, still
        // finishing the splash.
        Activity again = Launch.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNull(again.findViewById(R.id.splash_logo));
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void theLauncherBringsUpTheMainMenu() throws Exception {
        Activity screen = Launch.fromLauncher();
        assertTrue(screen instanceof MainActivity);
        assertNotNull(screen.findViewById(R.id.main_new_spend));
    }

    @Test
    public void backAsksBeforeTheMenuClosesAndTheHelpViewListsTheHelpActions() throws Exception {
        Activity menu = Launch.start(MainActivity.class, new Intent());
        // Back only asks. The negative button keeps the menu open; only the positive button, on a
        // second back, finishes it.
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!menu.isFinishing());
        menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(menu.isFinishing());

        menu.findViewById(R.id.main_help).performClick();
        ListView actions = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // The help dialog lists four actions, and the first is labelled with the ad-free help
        // title.
        assertEquals(4, actions.getAdapter().getCount());
        assertEquals(menu.getString(R.string.help_adfree_title),
                ((com.fennetia.android.view.ActionItem) actions.getAdapter().getItem(0)).label());
    }
}
