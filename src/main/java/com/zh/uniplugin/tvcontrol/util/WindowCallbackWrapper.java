/*
 * Forwards each Window.Callback method it overrides to one wrapped callback, so a subclass can
 * override just the events it wants to intercept and pass the rest through unchanged. When the
 * wrapped callback is null, boolean methods report false, methods returning a View or ActionMode
 * return null, and void methods do nothing.
 */
package com.zh.uniplugin.tvcontrol.util;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class WindowCallbackWrapper implements Window.Callback {

    /**
     * Set once in the constructor and never replaced; package-private so subclasses in this
     * package can call it directly, for example to forward after inspecting an event.
     */
    final Window.Callback mWrapped;

    public WindowCallbackWrapper(Window.Callback wrapped) {
        // No null check here: a null callback is accepted and handled in each method instead.
        mWrapped = wrapped;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The short-circuit && means a null wrapped callback yields false, telling the window the
        // key event was not consumed, so its own default handling continues.
        return mWrapped != null && mWrapped.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return mWrapped != null && mWrapped.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return mWrapped != null && mWrapped.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return mWrapped != null && mWrapped.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return mWrapped != null && mWrapped.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return mWrapped != null && mWrapped.dispatchPopulateAccessibilityEvent(event);
    }

    @Nullable
    @Override
    public View onCreatePanelView(int featureId) {
        // Returning null lets the window build its default panel view for this feature.
        return mWrapped != null ? mWrapped.onCreatePanelView(featureId) : null;
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
        return mWrapped != null && mWrapped.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
        return mWrapped != null && mWrapped.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        return mWrapped != null && mWrapped.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        return mWrapped != null && mWrapped.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        // Void callbacks only guard against null; there is nothing to return when no wrapped
        // callback exists.
        if (mWrapped != null) mWrapped.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        if (mWrapped != null) mWrapped.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (mWrapped != null) mWrapped.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        if (mWrapped != null) mWrapped.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (mWrapped != null) mWrapped.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, @NonNull Menu menu) {
        if (mWrapped != null) mWrapped.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Both onSearchRequested overloads are forwarded separately, because the wrapped callback
        // may implement them differently.
        return mWrapped != null && mWrapped.onSearchRequested(searchEvent);
    }

    @Override
    public boolean onSearchRequested() {
        return mWrapped != null && mWrapped.onSearchRequested();
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return mWrapped != null ? mWrapped.onWindowStartingActionMode(callback) : null;
    }

    @Nullable
    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // The typed overload is forwarded with its type unchanged rather than routed to the
        // one-argument version, keeping the wrapped callback's own choice between them.
        return mWrapped != null ? mWrapped.onWindowStartingActionMode(callback, type) : null;
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        if (mWrapped != null) mWrapped.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        if (mWrapped != null) mWrapped.onActionModeFinished(mode);
    }

    @Override
    public void onProvideKeyboardShortcuts(
            List<KeyboardShortcutGroup> data, @Nullable Menu menu, int deviceId) {
        // The data list is passed through as the same object, so shortcut groups the wrapped
        // callback adds reach the caller.
        if (mWrapped != null) mWrapped.onProvideKeyboardShortcuts(data, menu, deviceId);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        // Pointer capture changes are forwarded as is; with no wrapped callback the change is
        // simply dropped.
        if (mWrapped != null) mWrapped.onPointerCaptureChanged(hasCapture);
    }
}
