/*
 * Stand-in for the APICloud-style engine's call context: the JSON params of one JS call, and the
 * way back to its JS callback. Each success(...) result goes to the Callback that the host gives.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import org.json.JSONObject;

public class UZModuleContext {

    /** The JS callback: gets each result as JSON text. */
    public interface Callback {
        void onResult(String result);
    }

    private final JSONObject mParams;
    private final Callback mCallback;

    public UZModuleContext(JSONObject params, Callback callback) {
        mParams = params;
        mCallback = callback;
    }

    public String optString(String name) {
        return mParams.optString(name);
    }

    public String optString(String name, String fallback) {
        return mParams.optString(name, fallback);
    }

    public int optInt(String name) {
        return mParams.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return mParams.optInt(name, fallback);
    }

    public boolean optBoolean(String name) {
        return mParams.optBoolean(name);
    }

    public JSONObject optJSONObject(String name) {
        return mParams.optJSONObject(name);
    }

    public boolean isNull(String name) {
        return mParams.isNull(name);
    }

    /** delete: the JS side may drop its callback after this result; the host keeps it. */
    public void success(JSONObject result, boolean delete) {
        mCallback.onResult(result.toString());
    }

    public void success(String result, boolean isJson, boolean delete) {
        mCallback.onResult(result);
    }

    public String makeRealPath(String path, UZWidgetInfo widgetInfo) {
        return UZUtility.makeRealPath(path, widgetInfo);
    }
}
