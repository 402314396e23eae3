/*
 * Static helpers for reaching the Android context behind an SDK instance and for reading single
 * fields out of result maps. The map readers match the shape built by ResultCaller, with fields
 * under data, and event payloads that carry their fields under detail.
 */
package com.zh.uniplugin.base.util;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.zh.uniplugin.base.PluginConstant;

import io.dcloud.feature.uniapp.AbsSDKInstance;

import java.util.Map;

public class UniPluginUtil {
     private UniPluginUtil() {
    }
    public static Context getContext(AbsSDKInstance instance) {
        if (instance == null) return null;

        return instance.getContext();
    }

    public static FragmentActivity getActivity(AbsSDKInstance instance) {
        Context context = getContext(instance);
        // Returns null when the instance is null or its context is not a FragmentActivity, for
        // example an application context.
        if (context instanceof FragmentActivity) {
            return (FragmentActivity) context;
        }
        return null;
    }


    /**
     * 获取 ResultCaller#invokeSuccess 、ResultCaller#invokeFail 及其对应得重载方法调用得结果
     */
    public static <T> T getCallbackData(Map<String, Object> resultMap, String key) {
        // Returns null unless data is a Map; the cast to T is unchecked, so a mismatched T
        // surfaces as a ClassCastException only where the caller assigns the value.
        Object data = resultMap.get("data");
        if (data instanceof Map) {
            return (T) ((Map<String, Object>) data).get(key);
        }
        return null;
    }

    /**
     * 获取UniApp触发事件中detail字段的数据
     */
    public static <T> T getFireEventData(Map<String, Object> resultMap, String key) {
        // Same lookup one level under detail; a missing key or a non-map detail yields null.
        Object data = resultMap.get(PluginConstant.DETAIL);
        if (data instanceof Map) {
            return (T) ((Map<String, Object>) data).get(key);
        }
        return null;
    }
}
