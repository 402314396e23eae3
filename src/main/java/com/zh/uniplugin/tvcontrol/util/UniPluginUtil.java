/*
 * Static helpers that get a Context or FragmentActivity from a uni-app SDK instance and read one
 * named value from the nested map of a callback or fired event, returning null on any mismatch.
 */
package com.zh.uniplugin.tvcontrol.util;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.zh.uniplugin.tvcontrol.PluginConstant;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.util.Map;

public class UniPluginUtil {

    private UniPluginUtil() {

    }

    @Nullable
    public static Context getContext(AbsSDKInstance instance) {
        if (instance == null) return null;
        return instance.getContext();
    }

    @Nullable
    public static FragmentActivity getActivity(AbsSDKInstance instance) {
        Context context = getContext(instance);
        // A null context fails this test too, so both a null instance and a plain
        // non-FragmentActivity Context give null.
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }
        return null;
    }

    /**
     * The cast is unchecked, so a wrong T fails only at the caller's assignment; the map itself
     * must be non-null.
     */
    public static <T> T getCallbackData(Map<String, Object> map, String name) {
        Object data = map.get("data");
        if (data instanceof Map) {
            //noinspection unchecked
            return (T) ((Map<String, Object>) data).get(name);
        }
        return null;
    }

    public static <T> T getFireEventData(Map<String, Object> map, String name) {
        Object data = map.get(PluginConstant.DETAIL);
        if (data instanceof Map) {
            //noinspection unchecked
            return (T) ((Map<String, Object>) data).get(name);
        }
        return null;
    }

}
