package com.fennetia.ispend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** Test helper: starts the launcher activity named in the manifest and follows the screens it opens. */
public final class Launch {
    private Launch() {
    }

    /** Starts the launcher and returns the screen that stays up once the splash has moved on. */
    public static Activity fromLauncher() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0);
        Class<?> launcher = Class.forName(found.get(0).activityInfo.name);
        Activity activity = start(launcher, main);
        return follow(activity, 5000);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Class<?> type, Intent intent) {
        return Robolectric.buildActivity((Class<Activity>) type, intent).setup().get();
    }

    /** Lets time pass for up to the given milliseconds and starts the next screen the activity opens. */
    public static Activity follow(Activity activity, long millis) throws Exception {
        for (long waited = 0; waited < millis; waited += 100) {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            if (next != null) {
                shadowOf(activity).getNextStartedActivity();
                return start(Class.forName(next.getComponent().getClassName()), next);
            }
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        return activity;
    }

    /** The first view of the type in the tree below root (root included), or null. */
    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until the condition holds, for up to ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int waited = 0; waited < 10000; waited += 20) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }
}
