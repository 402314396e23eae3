/*
 * Minimal set a module export provides: short and long toasts called from JS, and destroy for
 * releasing what the module registered.
 */
package com.zh.uniplugin.tvcontrol.base;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public interface IModulePluginExport {
    /**
     * 显示吐司
     */
    void toast(JSONObject object, UniJSCallback callback);

    /**
     * 显示吐司，长时间
     */
    void toastLong(JSONObject object, UniJSCallback callback);

    /**
     * destroy
     */
    void destroy();
}
