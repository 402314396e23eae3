/*
 * Stand-in for the uni-app engine's JS callback: invoke sends the last result, invokeAndKeepAlive
 * one of many.
 */
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
