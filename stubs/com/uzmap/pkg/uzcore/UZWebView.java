/*
 * Stand-in for the APICloud-style engine's web view, which can't be had here. It only holds the
 * host Activity that the modules draw in, and lets the engine's resource finder see the app.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {

    private final Activity mActivity;

    public UZWebView(Activity activity) {
        mActivity = activity;
        UZResourcesIDFinder.init(activity.getApplicationContext());
    }

    public Activity getActivity() {
        return mActivity;
    }
}
