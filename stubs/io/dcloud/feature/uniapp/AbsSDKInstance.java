/*
 * Stand-in for the uni-app engine's page instance, which can't be had here: it gives the page's
 * context, the host Activity.
 */
package io.dcloud.feature.uniapp;

import android.content.Context;

public class AbsSDKInstance {

    private final Context mContext;

    public AbsSDKInstance(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
}
