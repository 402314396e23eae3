/*
 * Builds a uniform JSON result object and delivers it to a UniJSCallback. The success and failure
 * overloads all chain down to invokeCallback, filling in defaults on the way. Success always uses
 * code 0 with error false; failure uses code -1 with error true unless a code is passed.
 * Unspecified data is null, and the message defaults to 调用成功 or 调用失败.
 */
package com.zh.uniplugin.base.core;

import com.alibaba.fastjson.JSONObject;
import com.zh.uniplugin.base.PluginConstant;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class ResultCaller {
    /**
     * Fixed at creation; when true, results go through invokeAndKeepAlive so the same callback can
     * be invoked again, as for repeated events.
     */
    private final boolean isKeepAlive;

    private ResultCaller(boolean isKeepAlive) {
        this.isKeepAlive = isKeepAlive;
    }

    public static ResultCaller create() {
        return new ResultCaller(false);
    }

    public static ResultCaller create(boolean isKeepAlive) {
        return new ResultCaller(isKeepAlive);
    }

    public void invokeSuccess(UniJSCallback callback) {
        invokeSuccess(callback, "调用成功");
    }

    public void invokeSuccess(UniJSCallback callback, String msg) {
        invokeSuccess(callback, null, msg);
    }

    public void invokeSuccess(UniJSCallback callback, Object response, String msg) {
        invokeCallback(callback, PluginConstant.NORMAL_CODE, response, msg, false);
    }


    public void invokeFail(UniJSCallback callback) {
        invokeFail(callback, "调用失败");
    }

    public void invokeFail(UniJSCallback callback, String msg) {
        invokeFail(callback, PluginConstant.ERROR_CODE, msg);
    }

    public void invokeFail(UniJSCallback callback, int code, String msg) {
        invokeFail(callback, code, null, msg);
    }


    public void invokeFail(UniJSCallback callback, int code, Object response, String msg) {
        invokeCallback(callback, code, response, msg, true);
    }

    public void invokeCallback(UniJSCallback callback, int code, Object response, String msg, boolean isError) {
        // A null callback turns every overload into a silent no-op.
        if (callback == null) {
            return;
        }
        // Example: invokeFail(cb, "x") builds {code:-1, error:true, data:null, msg:"x"};
        // invokeSuccess(cb) builds {code:0, error:false, data:null, msg:"调用成功"}.
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("error", isError);
        result.put("data", response);
        result.put("msg", msg);
        if (isKeepAlive) {
            callback.invokeAndKeepAlive(result);
        } else {
            callback.invoke(result);
        }
    }
}
