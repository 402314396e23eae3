/*
 * Base implementation of the common JS-callable module operations: short and long toasts,
 * finishing all activities, and a two-button confirm dialog. Each operation creates a one-shot
 * ResultCaller and reports through it to the given UniJSCallback, failing early when a required
 * parameter is empty or the current activity cannot host UI. The current activity comes from
 * ActivityProvider. The stored SDK instance is not read here and is left to subclasses, which must
 * also implement destroy().
 */
package com.zh.uniplugin.base.core;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.zh.uniplugin.tvcontrol.util.activity.ActivityProvider;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsModuleExport implements IModulePluginExport{
    protected final AbsSDKInstance mUniSDKInstance;

    public AbsModuleExport(AbsSDKInstance uniSDKInstance) {
        this.mUniSDKInstance = uniSDKInstance;
    }

    @Override
    public void toast(JSONObject params, UniJSCallback callback) {
        // create() yields a non-keep-alive caller, so the result goes out through invoke rather
        // than invokeAndKeepAlive.
        ResultCaller resultCaller = ResultCaller.create();
        String msg = params.getString("msg");
        // An absent or empty msg fails with code -1 before any toast is shown.
        if (TextUtils.isEmpty(msg)) {
            resultCaller.invokeFail(callback, "msg参数不能为空");
            return;
        }
        Toast.makeText(ActivityProvider.get().getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
        resultCaller.invokeSuccess(callback);
    }

    @Override
    public void toastLong(JSONObject params, UniJSCallback callback) {
        ResultCaller resultCaller = ResultCaller.create();
        String msg = params.getString("msg");
        if (TextUtils.isEmpty(msg)) {
            resultCaller.invokeFail(callback, "msg参数不能为空");
            return;
        }
        Toast.makeText(ActivityProvider.get().getCurrentActivity(), msg, Toast.LENGTH_LONG).show();
        resultCaller.invokeSuccess(callback);
    }

    @Override
    public void exitApp(JSONObject params, UniJSCallback callback) {
        // Asks ActivityProvider to finish all activities, then reports success without checking
        // the outcome.
        ActivityProvider.get().finishAllActivity();
        ResultCaller.create().invokeSuccess(callback);
    }

    @Override
    public void showConfirmDialog(JSONObject params, UniJSCallback jsCallback) {
        final ResultCaller resultCaller = ResultCaller.create();
        // Null params become an empty object, so the getString lookups below return null instead
        // of throwing.
        if (params == null) {
            params = new JSONObject();
        }
        Activity activity = ActivityProvider.get().getCurrentActivity();
        // A dialog needs a live window, so a missing or finishing activity fails with code -1 and
        // nothing is shown.
        if (activity == null || activity.isFinishing()) {
            resultCaller.invokeFail(jsCallback, "显示失败，页面已销毁，或正在关闭");
            return;
        }
        String message = params.getString("message");
        String confirmText = params.getString("confirmText");
        // Empty or missing button labels fall back to 确定 and 取消; message has no default and may be
        // null.
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = "确定";
        }
        String cancelText = params.getString("cancelText");
        if (TextUtils.isEmpty(cancelText)) {
            cancelText = "取消";
        }
        // The result is reported only from the button listeners, after the user presses one, not
        // when the dialog is shown.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> hashMap = new HashMap<>();
                        hashMap.put("type", "confirm");
                        // Example: pressing confirm delivers {code:0, error:false,
                        // data:{type:"confirm"}, msg:"点击确定"}; cancel gives type "cancel" and msg
                        // "点击取消".
                        resultCaller.invokeSuccess(jsCallback, hashMap, "点击确定");
                    }
                }).setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, Object> hashMap = new HashMap<>();
                        hashMap.put("type", "cancel");
                        resultCaller.invokeSuccess(jsCallback, hashMap, "点击取消");
                    }
                }).create().show();
    }
}
