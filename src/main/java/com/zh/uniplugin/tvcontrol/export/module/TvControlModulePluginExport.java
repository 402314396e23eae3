package com.zh.uniplugin.tvcontrol.export.module;

import com.alibaba.fastjson.JSONObject;
import com.zh.uniplugin.tvcontrol.base.IModulePluginExport;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 电视控制模块
 */
public interface TvControlModulePluginExport extends IModulePluginExport {
    /**
     * 监听按键，回调给js
     */
    void watch(JSONObject object, UniJSCallback callback);

    /**
     * 停止监听
     */
    void stopWatch(JSONObject object, UniJSCallback callback);

    /**
     * 设置是否截取按键事件
     */
    void setInterceptKeyEvent(JSONObject object, UniJSCallback callback);

    /**
     * 退出/关闭app
     */
    void exitApp(JSONObject object, UniJSCallback callback);

    /**
     * 显示提示框，是否
     * 成功回调有两种状态，一种是confirm，一种是cancel
     *
     * @param object   confirmText 提示框确认按钮文字，可选，默认：确定  cancelText 提示框取消按钮文字，可选，默认：取消
     * @param callback 回调，返回成功类型
     */
    void showConfirmDialog(JSONObject object, UniJSCallback callback);
}
