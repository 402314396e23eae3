/*
 * Stand-in for the APICloud-style engine's module base class. It keeps the host Activity as
 * mContext and puts native views into the current window: the Activity's content, at the rect of
 * the given params. fixedOn (a frame's name) and fixed (whether the view scrolls with the page)
 * have no meaning without the engine's web page and are not used.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.File;

public class UZModule {

    protected Context mContext;
    private final UZWebView mWebView;

    public UZModule(UZWebView webView) {
        mWebView = webView;
        mContext = webView.getActivity();
    }

    public Context getContext() {
        return mContext;
    }

    /** The widget lives in the "widget" folder of the app's files folder. */
    public UZWidgetInfo getWidgetInfo() {
        File files = mContext.getFilesDir();
        return new UZWidgetInfo(files.getPath(), new File(files, "widget").getPath());
    }

    public void insertViewToCurWindow(View view, ViewGroup.LayoutParams params, String fixedOn, boolean fixed) {
        ViewGroup content = mWebView.getActivity().findViewById(android.R.id.content);
        content.addView(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
