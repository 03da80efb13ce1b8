package com.velmemex.education.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Stack of the running activities, kept from the application's lifecycle callbacks.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {

    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activities = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    /**
     * The most recently created activity that is still alive, or null.
     */
    public Activity currentActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }

    /**
     * Finishes every activity whose class is neither of the two given.
     */
    public void finishOthersActivity(Class<?> keep, Class<?> alsoKeep) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() != keep && activity.getClass() != alsoKeep) {
                activity.finish();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.push(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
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
}
