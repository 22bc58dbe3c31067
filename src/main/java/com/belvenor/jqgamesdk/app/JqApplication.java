/*
 * Tracks each activity created and not yet destroyed, so finishAllActivity can close them
 * together, and publishes the last resumed activity to SdkCallbacks.currentActivity. onCreate
 * stores the static context that getContext returns, which ResourceUtils and ToastUtils read, so
 * getContext gives null until the Application's onCreate has run.
 */
package com.belvenor.jqgamesdk.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.belvenor.jqgamesdk.common.SdkCallbacks;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's Application: keeps the activities it sees, so exit can finish them all, and the
 * resumed one as SdkCallbacks.currentActivity.
 */
public class JqApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static Context context;
    private final List<Activity> activities = new ArrayList<>();

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        registerActivityLifecycleCallbacks(this);
    }

    public void finishAllActivity() {
        // Loops over a copy so that a removal through onActivityDestroyed during the loop cannot
        // disturb iteration of the live list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Activities finished here but not yet destroyed leave the list at once, so their later
        // onActivityDestroyed finds nothing to remove.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only a resume writes this; pause and destroy leave it at the last resumed activity.
        SdkCallbacks.currentActivity = activity;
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
        activities.remove(activity);
    }
}
