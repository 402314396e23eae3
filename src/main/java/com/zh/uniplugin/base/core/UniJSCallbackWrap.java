/*
 * Any instance can stand in for a UniJSCallback, for example when passed to ResultCaller. Both
 * entry points are final, so subclasses cannot tell keep-alive results apart.
 */
package com.zh.uniplugin.base.core;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * 对JS回调接口进行包装
 * 将原始的{@link UniJSCallback#invoke(Object)} 和
 * {@link UniJSCallback#invokeAndKeepAlive(Object)} 统一为handle方法
 */
public abstract class UniJSCallbackWrap implements UniJSCallback {
    @Override
    public final void invoke(Object o) {
        handle(o);
    }

    @Override
    public final void invokeAndKeepAlive(Object o) {
        handle(o);
    }

    protected abstract void handle(Object data);

}
