package com.fennetia.ispend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fennetia.ispend.view.MainActivity;
import com.fennetia.ispend.view.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsTheSplashThenTheMenuAndLaterLaunchesGoStraightToTheMenu() throws Exception {
        Activity splash = Launch.start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertNotNull(splash.findViewById(R.id.splash_logo));
        assertTrue(Launch.follow(splash, 3000) instanceof MainActivity);
        assertTrue(splash.isFinishing());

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
}
