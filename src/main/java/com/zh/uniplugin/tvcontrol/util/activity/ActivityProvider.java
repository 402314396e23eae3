package com.zh.uniplugin.tvcontrol.util.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Knows the app's live activities, from the application's activity lifecycle, once
 * {@link #initialize(Context)} has run at app start.
 */
public class ActivityProvider {

    private static final ActivityProvider INSTANCE = new ActivityProvider();

    /**
     * Live activities, oldest first.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityProvider() {
    }

    /**
     * Starts tracking the activities of the application that the context belongs to.
     */
    public static void initialize(Context context) {
        INSTANCE.mActivities.clear();
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                INSTANCE.mActivities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                INSTANCE.mActivities.remove(activity);
            }
        });
    }

    public static ActivityProvider get() {
        return INSTANCE;
    }

    /**
     * The most recent live activity, or null when there is none.
     */
    public Activity getCurrentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    public void finishAllActivity() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }
}
