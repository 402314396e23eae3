/*
 * Base for module exports that keeps the SDK instance and supplies the two toast calls. Both read
 * the "msg" field, answer JS through a one-shot ResultCaller, and show the toast on
 * ActivityProvider's current activity.
 */
package com.zh.uniplugin.tvcontrol.base;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zh.uniplugin.tvcontrol.util.activity.ActivityProvider;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 模块插件导出基类
 */
public abstract class AbsModulePluginExport implements IModulePluginExport {

    protected final AbsSDKInstance mUniSDKInstance;

    public AbsModulePluginExport(AbsSDKInstance uniSDKInstance) {
        mUniSDKInstance = uniSDKInstance;
    }

    @Override
    public void toast(JSONObject object, UniJSCallback callback) {
        ResultCaller caller = ResultCaller.create();
        String msg = object.getString("msg");
        // A missing or empty msg fails with no toast; for {"msg":"hi"} the toast shows "hi" and JS
        // gets code 0.
        if (TextUtils.isEmpty(msg)) {
            caller.invokeFail(callback, "msg参数不能为空");
            return;
        }
        Toast.makeText(ActivityProvider.get().getCurrentActivity(), msg, Toast.LENGTH_SHORT).show();
        caller.invokeSuccess(callback);
    }

    @Override
    public void toastLong(JSONObject object, UniJSCallback callback) {
        ResultCaller caller = ResultCaller.create();
        String msg = object.getString("msg");
        if (TextUtils.isEmpty(msg)) {
            caller.invokeFail(callback, "msg参数不能为空");
            return;
        }
        // Same flow as toast, only with the long display duration.
        Toast.makeText(ActivityProvider.get().getCurrentActivity(), msg, Toast.LENGTH_LONG).show();
        caller.invokeSuccess(callback);
    }
}
