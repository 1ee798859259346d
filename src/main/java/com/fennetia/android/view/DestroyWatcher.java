/*
 * Waits for one activity to be destroyed, then unregisters itself and interrupts one worker
 * thread. Events about other activities, and all other lifecycle callbacks, are ignored.
 */
package com.fennetia.android.view;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Interrupts a loader's worker thread once the activity that owns it is destroyed.
 */
final class DestroyWatcher implements Application.ActivityLifecycleCallbacks {
    private final Activity activity;
    private final Thread thread;

    DestroyWatcher(Activity activity, Thread thread) {
        this.activity = activity;
        this.thread = thread;
    }

    @Override
    public void onActivityDestroyed(Activity destroyed) {
        // Compared by identity, because the application sends callbacks for every activity.
        if (destroyed == activity) {
            // Unregistering drops the application's reference to this watcher, and with it the
            // references to the activity and the thread.
            destroyed.getApplication().unregisterActivityLifecycleCallbacks(this);
            thread.interrupt();
        }
    }

    @Override
    public void onActivityCreated(Activity a, Bundle state) { }

    @Override
    public void onActivityStarted(Activity a) { }

    @Override
    public void onActivityResumed(Activity a) { }

    @Override
    public void onActivityPaused(Activity a) { }

    @Override
    public void onActivityStopped(Activity a) { }

    @Override
    public void onActivitySaveInstanceState(Activity a, Bundle state) { }
}
