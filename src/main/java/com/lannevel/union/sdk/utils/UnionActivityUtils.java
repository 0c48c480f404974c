/*
 * Tracks the app's activities through lifecycle callbacks and keeps a weak reference to the one
 * most recently created or resumed, so holding it does not keep that activity alive. The dialog
 * reads it to choose a host window. It is null before any activity is seen, after that activity is
 * destroyed, or once the garbage collector has reclaimed it.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 记录前台Activity
 */
public final class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils instance = new UnionActivityUtils();
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    private UnionActivityUtils() {
    }

    public static UnionActivityUtils getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the tracked one; destroying an older activity
        // further back leaves the current one in place.
        if (currentActivity.get() == activity) {
            currentActivity.clear();
        }
    }
}
