/*
 * Carries out the TV control JS calls. watch stores a key callback in the KeyEventManager
 * singleton, wraps the current activity's window so its key events reach that singleton, and
 * registers an application lifecycle listener that wraps the window of each activity created
 * later. stopWatch and destroy clear the callback, and destroy also removes the listener. The
 * intercept flag set from JS is read by each wrapper on every key event, while dialogs, toasts and
 * exit work on the activity ActivityProvider reports as current.
 */
package com.zh.uniplugin.tvcontrol.export.module;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.zh.uniplugin.tvcontrol.KeyEventManager;
import com.zh.uniplugin.tvcontrol.base.AbsModulePluginExport;
import com.zh.uniplugin.tvcontrol.base.ResultCaller;
import com.zh.uniplugin.tvcontrol.util.WindowCallbackWrapper;
import com.zh.uniplugin.tvcontrol.util.activity.ActivityLifecycleCallbacksAdapter;
import com.zh.uniplugin.tvcontrol.util.activity.ActivityProvider;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 电视控制模块实现
 */
public class TvControlModulePluginExportImpl extends AbsModulePluginExport implements TvControlModulePluginExport {
    /**
     * The lifecycle listener of the latest watch and the application it is registered with, so a
     * later watch or destroy can unregister it.
     */
    private Application mApplication;
    private ActivityLifecycleCallbacksAdapter mLifecycleCallbacks;

    public TvControlModulePluginExportImpl(AbsSDKInstance uniSDKInstance) {
        super(uniSDKInstance);
    }

    @Override
    public void watch(JSONObject object, final UniJSCallback jsCallback) {
        // Keep-alive, because the same JS callback is called once per key press for as long as the
        // watch lasts.
        final ResultCaller caller = ResultCaller.create(true);
        // The singleton holds a single callback, so a newer watch from any module instance
        // replaces this one.
        KeyEventManager.get().setKeyEventCallback(new KeyEventManager.KeyEventCallback() {
            @Override
            public void onKeyDown(String keyName, int keyCode) {
                //自定义数据
                Map<String, Object> data = new HashMap<>();
                data.put("keyName", keyName);
                data.put("keyCode", keyCode);
                //数据回调给js
                caller.invokeSuccess(jsCallback, data, "按键回调");
            }
        });
        Activity activity = ActivityProvider.get().getCurrentActivity();
        watchKeyEvent(activity);

        //监听activity的生命周期
        unregisterLifecycleCallbacks();
        // The listener from an earlier watch was removed just above, so repeated watch calls keep
        // one listener rather than stacking them.
        mApplication = activity.getApplication();
        mLifecycleCallbacks = new ActivityLifecycleCallbacksAdapter() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                super.onActivityCreated(activity, savedInstanceState);
                // Wraps each newly created activity's window too, so keys keep flowing after the
                // user moves to another page.
                watchKeyEvent(activity);
            }
        };
        mApplication.registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    private void unregisterLifecycleCallbacks() {
        // mApplication is set together with the listener in watch, so it is non-null whenever this
        // branch runs.
        if (mLifecycleCallbacks != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mLifecycleCallbacks);
            mLifecycleCallbacks = null;
        }
    }

    /**
     * 监听按键事件
     */
    private void watchKeyEvent(Activity activity) {
        Window.Callback windowCallback = activity.getWindow().getCallback();
        // An already wrapped window is left alone, so a second watch on the same activity does not
        // nest wrappers and send each key twice.
        if (windowCallback instanceof WindowCallbackWrapper) {
            return;
        }
        activity.getWindow().setCallback(new WindowCallbackWrapper(windowCallback) {
            @Override
            public boolean dispatchKeyEvent(KeyEvent event) {
                int keyCode = event.getKeyCode();
                KeyEventManager keyEventManager = KeyEventManager.get();
                // Every key event goes to the manager, which itself keeps only known key-downs and
                // does nothing without a callback.
                keyEventManager.dispatchOnKeyDown(keyCode, event);
                // When interception is on, all keys are consumed here, including ones with no JS
                // name, and the page never sees them. When it is off, the event continues through
                // super.dispatchKeyEvent to the wrapper built around the original callback.
                if (keyEventManager.isInterceptKeyEvent()) {
                    return true;
                }
                return super.dispatchKeyEvent(event);
            }
        });
    }

    @Override
    public void stopWatch(JSONObject object, UniJSCallback callback) {
        // Only the JS callback is dropped; window wrappers, the lifecycle listener and the
        // intercept flag stay in effect.
        KeyEventManager.get().setKeyEventCallback(null);
        ResultCaller.create().invokeSuccess(callback);
    }

    @Override
    public void setInterceptKeyEvent(JSONObject object, UniJSCallback callback) {
        ResultCaller caller = ResultCaller.create(true);
        // Read as a string and parsed with Boolean.parseBoolean, which gives true only for "true"
        // in any letter case, so "1" or "yes" switches interception off.
        String isIntercept = object.getString("isIntercept");
        // A missing or empty value fails and leaves the flag unchanged.
        if (TextUtils.isEmpty(isIntercept)) {
            caller.invokeFail(callback, "请设置isIntercept属性");
            return;
        }
        boolean intercept;
        try {
            intercept = Boolean.parseBoolean(isIntercept);
        } catch (Exception e) {
            e.printStackTrace();
            caller.invokeFail(callback, "isIntercept属性，必须是boolean类型");
            return;
        }
        KeyEventManager.get().setInterceptKeyEvent(intercept);
        caller.invokeSuccess(callback);
    }

    @Override
    public void exitApp(JSONObject object, UniJSCallback callback) {
        ActivityProvider.get().finishAllActivity();
        ResultCaller.create().invokeSuccess(callback);
    }

    @Override
    public void showConfirmDialog(JSONObject object, final UniJSCallback jsCallback) {
        final ResultCaller caller = ResultCaller.create();
        // A call without arguments still shows a dialog with default buttons.
        if (object == null) {
            object = new JSONObject();
        }
        Activity currentActivity = ActivityProvider.get().getCurrentActivity();
        // A dialog needs a live activity window, so a missing or finishing activity fails before
        // any builder is made.
        if (currentActivity == null || currentActivity.isFinishing()) {
            caller.invokeFail(jsCallback, "显示失败，页面已销毁，或正在关闭");
            return;
        }
        String message = object.getString("message");
        String confirmText = object.getString("confirmText");
        // Missing or empty button texts fall back to 确定 and 取消.
        confirmText = TextUtils.isEmpty(confirmText) ? "确定" : confirmText;
        String cancelText = object.getString("cancelText");
        cancelText = TextUtils.isEmpty(cancelText) ? "取消" : cancelText;
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setMessage(message);
        // Both buttons report success, told apart by data.type "confirm" or "cancel"; the caller
        // is one-shot, so JS gets one result per dialog.
        builder.setPositiveButton(confirmText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Map<String, Object> result = new HashMap<>();
                result.put("type", "confirm");
                caller.invokeSuccess(jsCallback, result, "点击确定");
            }
        });
        builder.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Map<String, Object> result = new HashMap<>();
                result.put("type", "cancel");
                caller.invokeSuccess(jsCallback, result, "点击取消");
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Drops the shared key callback so no key reaches this module's JS callback after destroy, and
     * the lifecycle listener so the application no longer holds this module. Window wrappers stay
     * installed.
     */
    @Override
    public void destroy() {
        KeyEventManager.get().setKeyEventCallback(null);
        unregisterLifecycleCallbacks();
    }
}
