/*
 * Tracks whether an activity is in front. init registers the singleton with the Application; after
 * that, each resume sets the flag and each pause clears it, and the other lifecycle events are
 * ignored.
 */
package com.dratalix.union.open;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Whether one of the app's activities is in the foreground, from the activity lifecycle.
 */
public class AppForegroundManager implements Application.ActivityLifecycleCallbacks {
    private static final AppForegroundManager instance = new AppForegroundManager();
    /**
     * Started after the privacy agreement, while the game's activity is in front.
     */
    private volatile boolean foreground = true;

    public static AppForegroundManager getInstance() {
        return instance;
    }

    public void init(Application app) {
        app.registerActivityLifecycleCallbacks(this);
    }

    public boolean isAppForeground() {
        return foreground;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        foreground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        foreground = false;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
