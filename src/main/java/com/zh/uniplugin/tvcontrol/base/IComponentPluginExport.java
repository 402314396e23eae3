/*
 * Contract for exporting a native view as a uni-app component: create the host view of type V
 * once, read it back, forward activity resume, pause and destroy, and send named events with
 * parameters.
 */
package com.zh.uniplugin.tvcontrol.base;

import android.content.Context;

import java.util.Map;

public interface IComponentPluginExport<V> {

    /**
     * 初始化组件存储，要导出到前端显示的组件
     */
    V initComponentHostView(Context context);

    /**
     * 获取前端显示的view
     */
    V getHostView();

    /**
     * activity的onResume调用
     */
    void onActivityResume();

    /**
     * activity的onPause调用
     */
    void onActivityPause();

    /**
     * activity的onDestroy调用
     */
    void onActivityDestroy();

    /**
     * 事件派发
     */
    void fireEvent(String eventName, Map<String, Object> params);
}
