/*
 * Turns the arguments of one JavaScript module call into public fields with defaults. It also
 * offers static lookups that resolve the player's layouts, view IDs, strings, drawables and
 * attributes by name through UZResourcesIDFinder. The constructor reads each known key only when
 * it is present and not JSON null, so an omitted key keeps the field initializer. url is turned
 * into a real path for the fs and widget schemes, and scaleType falls back to 0 outside 0..5. The
 * widget info kept from construction is reused by getBitmap to resolve and decode an image path.
 */
package com.dorrobex.moduleSuperPlayer.config;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;
import com.uzmap.pkg.uzkit.data.UZWidgetInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public final class ResourcesConfig {

    private UZWidgetInfo widgetInfo;
    private Context context;

    /**
     * Rect defaults: a call with no rect gives 0, 0, 320, 280, and rect {"w":200} gives x 0, y 0,
     * w 200, h 280.
     */
    public int x = 0;
    public int y = 0;
    public int w = 320;
    public int h = 280;

    /**
     * Only 1 selects ExoPlayer in SuperPlayerApi; the default 0 and every other value select
     * IjkPlayer.
     */
    public int playerType = 0;

    public String url;
    public String thumbUrl;
    public String fileType;

    public String title;
    /**
     * Read by SuperPlayerApi.setPlayerViewAttr: 1 starts full screen, 2 stops it and 0 leaves it
     * alone.
     */
    public int fullScreen = 0;

    /**
     * 0 means no change in setPlayerViewAttr; the constructor also maps any value outside 0..5 to
     * 0.
     */
    public int scaleType = 0;

    /**
     * Stays null when the call has no headers object; otherwise it holds each header value in
     * string form.
     */
    public Map<String,String> headers;

    public boolean fixed = true;
    public String fixedOn;
    public boolean playStart = true;
    public boolean enableOrientation = true;

    // 是否为直播
    public boolean isLive = false;

    private Bitmap bgBitmap;

    public ResourcesConfig(UZModuleContext uzContext, UZWidgetInfo widgetInfo, Context context) {
        this.widgetInfo = widgetInfo;
        this.context = context;
        // Must be assigned before the url block below, which calls makeRealPath on this field
        // rather than on the uzContext parameter.
        this.uzModuleContext = uzContext;
        JSONObject rectObj = uzContext.optJSONObject("rect");
        if (rectObj != null) {
            // isNull is true both for a missing key and for an explicit null, so only real values
            // overwrite the defaults. optInt gives 0 for a value it cannot convert, so {"x":"abc"}
            // sets x to 0.
            if(!rectObj.isNull("x"))
                x = rectObj.optInt("x");
            if(!rectObj.isNull("y"))
                y = rectObj.optInt("y");
            if(!rectObj.isNull("w"))
                w = rectObj.optInt("w");
            if(!rectObj.isNull("h"))
                h = rectObj.optInt("h");
        }
        JSONObject jsonHeaders = uzContext.optJSONObject("headers");
        if (jsonHeaders != null) {
            headers = new HashMap<>();
            Iterator<String> iterator = jsonHeaders.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    // toString turns non-string JSON values into text, so {"X-Id":5} stores "5". A
                    // key that throws is logged and skipped, and the remaining keys are still
                    // copied.
                    String value = jsonHeaders.get(key).toString();
                    headers.put(key, value);
                } catch (Exception e) {
                    Log.e(e.getMessage(), "获取header错误");
                }
            }
        }
        if(!uzContext.isNull("fixedOn")){
            fixedOn=uzContext.optString("fixedOn");
        }
        if(!uzContext.isNull("fixed")){
            fixed = uzContext.optBoolean("fixed");
        }
        if(!uzContext.isNull("url")) {
            String tempUrl = uzContext.optString("url");
            Uri uri = Uri.parse(tempUrl);
            if ("fs".equals(uri.getScheme()) || "widget".equals(uri.getScheme())){
                url = uzModuleContext.makeRealPath(tempUrl, this.widgetInfo);
            }else
                url = tempUrl;
        }
        if(!uzContext.isNull("thumbUrl")){
            thumbUrl=uzContext.optString("thumbUrl");
        }
        if(!uzContext.isNull("title")){
            title=uzContext.optString("title");
        }
        if(!uzContext.isNull("fullScreen")){
            fullScreen=uzContext.optInt("fullScreen");
        }
        if(!uzContext.isNull("playStart")) {
            playStart = uzContext.optBoolean("playStart");
        }
        if(!uzContext.isNull("enableOrientation")) {
            enableOrientation = uzContext.optBoolean("enableOrientation");
        }
        if(!uzContext.isNull("playerType")){
            playerType = uzContext.optInt("playerType");
        }

        if (!uzContext.isNull("scaleType")) {
            scaleType=uzContext.optInt("scaleType");
            // An out-of-range value falls back to 0, which SuperPlayerApi treats as leaving the
            // scale type unchanged, so a scaleType of 7 has no effect.
            if (scaleType < 0 || scaleType > 5) {
                scaleType = 0;
            }
        }
        if (!uzContext.isNull("fileType")) {
            fileType = uzContext.optString("fileType");
        }
        if(!uzContext.isNull("isLive")) {
            isLive = uzContext.optBoolean("isLive");
        }
    }
    private UZModuleContext uzModuleContext;
    public UZWidgetInfo getWidgetInfo() {
        return widgetInfo;
    }
    ////////////////////////////////////VideoView属性/////////////////////////////////////////////////////////
    public static int getVideoViewLoopingAttr() {
        // IDs are looked up by name at call time, not read from a generated R class, so each
        // getter asks the finder again on every call.
        return UZResourcesIDFinder.getResAttrID("looping");
    }
    public static int getVideoViewEnableAudioFocusAttr() {
        return UZResourcesIDFinder.getResAttrID("enableAudioFocus");
    }
    public static int getVideoViewScreenScaleTypeAttr() {
        return UZResourcesIDFinder.getResAttrID("screenScaleType");
    }
    public static int getVideoViewPlayerBackgroundColorAttr() {
        return UZResourcesIDFinder.getResAttrID("playerBackgroundColor");
    }

    ////////////////////////////////////ControlView复用的布局/////////////////////////////////////////////////////////
    public static int getThumbView() {
        // Resolves the same layout name as getPrepareView, so both return the same ID.
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_prepare_view");
    }

    public static int getVodControlView() {
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_vod_control_view");
    }

    public static int getLiveControlView() {
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_live_control_view");
    }

    public static int getStandardVideoLoading() {
        return UZResourcesIDFinder.getResIdID("standard_loading");
    }

    public static int getStandardVideoLockTip() {
        return UZResourcesIDFinder.getResStringID("dkplayer_lock_tip");
    }

    public static int getStandardVideoLocked() {
        return UZResourcesIDFinder.getResStringID("dkplayer_locked");
    }

    public static int getStandardVideoUnlocked() {
        return UZResourcesIDFinder.getResStringID("dkplayer_unlocked");
    }

    public static int getStandardVideoLock() {
        return UZResourcesIDFinder.getResIdID("lock");
    }

    //////////////////////GestureControlView///////////////////////////
    public static int getGestureViewActionVolumeUp() {
        return UZResourcesIDFinder.getResDrawableID("dkplayer_ic_action_volume_up");
    }

    public static int getGestureViewActionVolumeOff() {
        return UZResourcesIDFinder.getResDrawableID("dkplayer_ic_action_volume_off");
    }

    public static int getGestureViewActionBrightness() {
        return UZResourcesIDFinder.getResDrawableID("dkplayer_ic_action_brightness");
    }

    public static int getGestureViewFastRewind() {
        return UZResourcesIDFinder.getResDrawableID("dkplayer_ic_action_fast_rewind");
    }

    public static int getGestureViewFastForward() {
        return UZResourcesIDFinder.getResDrawableID("dkplayer_ic_action_fast_forward");
    }

    public static int getGestureViewCenterContainer() {
        return UZResourcesIDFinder.getResIdID("center_container");
    }

    public static int getGestureViewTvPercent() {
        return UZResourcesIDFinder.getResIdID("tv_percent");
    }

    public static int getGestureViewProPercent() {
        return UZResourcesIDFinder.getResIdID("pro_percent");
    }

    public static int getGestureViewByIvIcon() {
        return UZResourcesIDFinder.getResIdID("iv_icon");
    }
    ////////////////////////////////////TitleView/////////////////////////////////////////////////////////
    public static int getTitleViewByIvBattery() {
        return UZResourcesIDFinder.getResIdID("iv_battery");
    }

    public static int getTitleViewBySysTime() {
        return UZResourcesIDFinder.getResIdID("sys_time");
    }

    public static int getTitleViewByTitle() {
        return UZResourcesIDFinder.getResIdID("title");
    }

    public static int getTitleViewByBack() {
        return UZResourcesIDFinder.getResIdID("back");
    }

    public static int getTitleViewByTitleContainer() {
        return UZResourcesIDFinder.getResIdID("title_container");
    }

    public static int getTitleView() {
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_title_view");
    }
    //////////////////////////////////PrepareView///////////////////////////////////////////////////
    public static int getPrepareViewByStatusBtn() {
        return UZResourcesIDFinder.getResIdID("status_btn");
    }

    public static int getPrepareViewByNetWarningLayout() {
        return UZResourcesIDFinder.getResIdID("net_warning_layout");
    }

    public static int getPrepareViewByLoading() {
        return UZResourcesIDFinder.getResIdID("loading");
    }

    public static int getPrepareViewByThumb() {
        return UZResourcesIDFinder.getResIdID("thumb");
    }

    /////////////////////////////ErrorView///////////////////////////////////////////////////
    public static int getErrorViewByStatusBtn() {
        // Looks up the same ID name as getPrepareViewByStatusBtn, so both return one value; which
        // button it finds depends on the layout searched with it.
        return UZResourcesIDFinder.getResIdID("status_btn");
    }

    ////////////////////////////CompleteView////////////////////////////////////////////////////
    public static int getPrepareViewByStartPlay() {
        return UZResourcesIDFinder.getResIdID("start_play");
    }

    public static int getCompleteViewByStopFullscreen() {
        return UZResourcesIDFinder.getResIdID("stop_fullscreen");
    }

    public static int getPrepareView() {
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_prepare_view");
    }
    //////////////////////////////控件接口////////////////////////////////////////////////////////
    public static int getGestureView() {
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_gesture_control_view");
    }

    public static int getErrorView() {
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_error_view");
    }

    public static int getCompleteViewByReplay() {
        return UZResourcesIDFinder.getResIdID("iv_replay");
    }

    public static int getRefreshButtonId() {
        return UZResourcesIDFinder.getResIdID("iv_refresh");
    }

    public static int getCompleteView() {
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_complete_view");
    }
    //////////////////////////////VideoView/////////////////////////////////////////////////////////
    public static int getVideoView() {
        // The layout that SuperPlayerApi.initMovieView inflates and casts to MoviePlayerView.
        return UZResourcesIDFinder.getResLayoutID("video_view");
    }

    public static int getStandVideoController() {
        return UZResourcesIDFinder.getResLayoutID("dkplayer_layout_standard_controller");
    }

    public static int getVideoPlayer() {
        return UZResourcesIDFinder.getResIdID("player");
    }

    public static int getFullscreen() {
        return UZResourcesIDFinder.getResIdID("fullscreen");
    }

    public static int getBottomContainer() {
        return UZResourcesIDFinder.getResIdID("bottom_container");
    }
    ////////////////////////////底部播放View///////////////////////////////////////////////
    public static int getVideoProgressId() {
        return UZResourcesIDFinder.getResIdID("seekBar");
    }

    public static int getTotalTimeId() {
        return UZResourcesIDFinder.getResIdID("total_time");
    }

    public static int getCurrTimeId() {
        return UZResourcesIDFinder.getResIdID("curr_time");
    }

    public static int getPlayButtonId() {
        return UZResourcesIDFinder.getResIdID("iv_play");
    }

    public static int getBottomProgressId() {
        return UZResourcesIDFinder.getResIdID("bottom_progress");
    }
    //////////////////////////////////////////////////////////////////////////////////

    public Bitmap getBitmap(String path) {
        Bitmap bitmap;
        // A null or empty path returns null before any path resolution.
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        //获取真实路径
        String imgPath = UZUtility.makeRealPath(path, widgetInfo);
        try {

            InputStream input = UZUtility.guessInputStream(imgPath);

            // decodeStream returns null when the data cannot be decoded, and a null stream also
            // ends in null, so callers must handle a null bitmap.
            bitmap = BitmapFactory.decodeStream(input);

            if (input != null) {
                // The stream is closed only on the normal path. Any IOException, including one
                // from close after a successful decode, makes the method return null.
                input.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }
}
