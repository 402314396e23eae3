/*
 * Exposes the TV control functions to uni-app JavaScript. Each method marked UniJSMethod forwards
 * its arguments unchanged to one TvControlModulePluginExportImpl, and destroy is passed on so that
 * delegate can drop its key callback and lifecycle listener. Keeping the logic in the delegate
 * leaves this class as the only part tied to the uni-app module base class.
 */
package com.zh.uniplugin.tvcontrol;

import com.alibaba.fastjson.JSONObject;
import com.zh.uniplugin.tvcontrol.export.module.TvControlModulePluginExport;
import com.zh.uniplugin.tvcontrol.export.module.TvControlModulePluginExportImpl;

import io.dcloud.feature.uniapp.UniSDKEngine;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 电视控制模块
 */
public class TvControlWXModule extends UniSDKEngine.DestroyableUniModule implements TvControlModulePluginExport {
    /**
     * Built in a field initializer, so it receives whatever mUniSDKInstance holds when this module
     * object is constructed; there is one delegate per module instance.
     */
    private final TvControlModulePluginExport mPluginExport = new TvControlModulePluginExportImpl(mUniSDKInstance);

    @UniJSMethod
    @Override
    public void toast(JSONObject object, UniJSCallback callback) {
        mPluginExport.toast(object, callback);
    }

    @UniJSMethod
    @Override
    public void toastLong(JSONObject object, UniJSCallback callback) {
        mPluginExport.toastLong(object, callback);
    }

    @UniJSMethod
    @Override
    public void watch(JSONObject object, UniJSCallback callback) {
        mPluginExport.watch(object, callback);
    }

    @UniJSMethod
    @Override
    public void stopWatch(JSONObject object, UniJSCallback callback) {
        mPluginExport.stopWatch(object, callback);
    }

    @UniJSMethod
    @Override
    public void setInterceptKeyEvent(JSONObject object, UniJSCallback callback) {
        mPluginExport.setInterceptKeyEvent(object, callback);
    }

    @UniJSMethod
    @Override
    public void exitApp(JSONObject object, UniJSCallback callback) {
        mPluginExport.exitApp(object, callback);
    }

    @UniJSMethod
    @Override
    public void showConfirmDialog(JSONObject object, UniJSCallback callback) {
        mPluginExport.showConfirmDialog(object, callback);
    }

    /**
     * Lifecycle hook from the destroyable module base, not exposed to JS.
     */
    @Override
    public void destroy() {
        mPluginExport.destroy();
    }
}
