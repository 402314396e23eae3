/*
 * Holds one process-wide key listener and an intercept flag, and turns raw key-down events into
 * named callbacks. The window wrapper installed by the TV control module feeds every key event
 * into dispatchOnKeyDown and then reads isInterceptKeyEvent to decide whether to consume the
 * event. The module sets or clears the callback on watch, stopWatch and destroy.
 */
package com.zh.uniplugin.tvcontrol;

import android.view.KeyEvent;

/**
 * 按键事件监听
 * <p>
 * 1、按键回调
 * 2、是否拦截按键回调，true是拦截
 */
public class KeyEventManager {
    public interface KeyEventCallback {
        /**
         * 按键事件
         *
         * @param keyName 按键名称
         * @param keyCode 按键code
         */
        void onKeyDown(String keyName, int keyCode);
    }

    private KeyEventCallback mKeyEventCallback;
    /**
     * Starts as true, so once a window is wrapped its key events are consumed until JS turns this
     * off.
     */
    private boolean isInterceptKeyEvent = true;

    private KeyEventManager() {
    }

    public static KeyEventManager get() {
        return KeyEventManager.SingleHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is built when get first loads this nested class.
     */
    private static final class SingleHolder {
        private static final KeyEventManager INSTANCE = new KeyEventManager();
    }

    /**
     * 是否截断点击事件
     */
    public void setInterceptKeyEvent(boolean interceptKeyEvent) {
        this.isInterceptKeyEvent = interceptKeyEvent;
    }

    public boolean isInterceptKeyEvent() {
        return isInterceptKeyEvent;
    }

    /**
     * Drops the event when no callback is set or the action is anything other than ACTION_DOWN,
     * and only the listed codes reach the callback: DPAD_UP gives "onKeyUp", ENTER and DPAD_CENTER
     * both give "onKeyEnter", and a volume key gives nothing.
     */
    public void dispatchOnKeyDown(int keyCode, KeyEvent event) {
        if (mKeyEventCallback == null) {
            return;
        }
        int action = event.getAction();
        if (action != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                mKeyEventCallback.onKeyDown("onKeyMenu", keyCode);
                break;
            case KeyEvent.KEYCODE_BACK:
                mKeyEventCallback.onKeyDown("onKeyBack", keyCode);
                break;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mKeyEventCallback.onKeyDown("onKeyEnter", keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                mKeyEventCallback.onKeyDown("onKeyUp", keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                mKeyEventCallback.onKeyDown("onKeyDown", keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                mKeyEventCallback.onKeyDown("onKeyLeft", keyCode);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                mKeyEventCallback.onKeyDown("onKeyRight", keyCode);
                break;
        }
    }

    public void setKeyEventCallback(KeyEventCallback keyEventCallback) {
        this.mKeyEventCallback = keyEventCallback;
    }

    public KeyEventCallback getKeyEventCallback() {
        return mKeyEventCallback;
    }
}
