/*
 * Lets native code act as a UniJSCallback: invoke and invokeAndKeepAlive are both final and pass
 * the data to handle, so subclasses cannot tell the two apart.
 */
package com.zh.uniplugin.tvcontrol.base;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 返回值包装类
 */
public abstract class UniJSCallbackWrap implements UniJSCallback {

    @Override
    public final void invoke(Object data) {
        handle(data);
    }

    @Override
    public final void invokeAndKeepAlive(Object data) {
        handle(data);
    }

    /**
     * 执行
     *
     * @param data 回调数据
     */
    protected abstract void handle(Object data);
}
