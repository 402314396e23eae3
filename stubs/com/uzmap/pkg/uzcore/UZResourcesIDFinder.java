/*
 * Stand-in for the APICloud-style engine's resource finder: looks a resource id up by name in the
 * app's package, where the libraries' resources are merged too. 0 when there is none.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

public class UZResourcesIDFinder {

    private static Context sContext;

    static void init(Context context) {
        sContext = context;
    }

    private static int find(String name, String type) {
        return sContext.getResources().getIdentifier(name, type, sContext.getPackageName());
    }

    public static int getResAttrID(String name) {
        return find(name, "attr");
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResStringID(String name) {
        return find(name, "string");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }
}
