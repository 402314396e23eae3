/*
 * Builds the JSON object that native code hands back to a uni-app JS callback, holding code, error
 * flag, data and msg. The overloads fill in defaults and all end in invokeCallback, which chooses
 * a one-shot or repeatable invocation from the keepAlive flag fixed at creation.
 */
package com.zh.uniplugin.tvcontrol.base;

import com.alibaba.fastjson.JSONObject;
import com.zh.uniplugin.tvcontrol.PluginConstant;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 处理原生调用js逻辑
 */
public class ResultCaller {

    /**
     * 保持回调，需要在一处位置，调用 {@link UniJSCallback#invoke(Object)}
     * 来结束回调
     */
    private final boolean isKeepAlive;

    private ResultCaller(boolean keepAlive) {
        isKeepAlive = keepAlive;
    }

    /**
     * 不保持回调的
     */
    public static ResultCaller create() {
        return new ResultCaller(false);
    }

    /**
     * 有保持回调的
     */
    public static ResultCaller create(boolean keepAlive) {
        return new ResultCaller(keepAlive);
    }

    /**
     * 调用成功的数据回调
     */
    public void invokeSuccess(UniJSCallback callback) {
        invokeSuccess(callback, "调用成功");
    }

    public void invokeSuccess(UniJSCallback callback, String msg) {
        invokeSuccess(callback, null, msg);
    }

    /**
     * 调用成功的数据回调
     */
    public void invokeSuccess(UniJSCallback callback, Object data, String msg) {
        // Success always carries NORMAL_CODE (0) and error false.
        invokeCallback(callback, PluginConstant.NORMAL_CODE, data, msg, false);
    }

    /**
     * 调用失败回调
     */
    public void invokeFail(UniJSCallback callback) {
        invokeFail(callback, "调用失败");
    }


    public void invokeFail(UniJSCallback callback, String msg) {
        // For example invokeFail(cb, "x") yields {"code":-1,"error":true,"data":null,"msg":"x"}.
        invokeFail(callback, PluginConstant.ERROR_CODE, msg);
    }

    public void invokeFail(UniJSCallback callback, int code, String msg) {
        invokeFail(callback, code, null, msg);
    }

    /**
     * 调用失败的数据回调
     */
    public void invokeFail(UniJSCallback callback, int code, Object data, String msg) {
        invokeCallback(callback, code, data, msg, true);
    }


    /**
     * A null callback makes every result call a no-op. Keep-alive callers use invokeAndKeepAlive
     * so the same JS function can be called again, as a stream of key events needs; otherwise
     * invoke is used once.
     */
    public void invokeCallback(UniJSCallback callback, int code, Object data, String msg, boolean isError) {
        if (callback == null) {
            return;
        }
        JSONObject result = new JSONObject();
        result.put("code", code);
        result.put("error", isError);
        result.put("data", data);
        result.put("msg", msg);
        if (isKeepAlive) {
            callback.invokeAndKeepAlive(result);
        } else {
            callback.invoke(result);
        }
    }
}
