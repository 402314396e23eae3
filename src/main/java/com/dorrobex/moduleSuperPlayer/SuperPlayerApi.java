/*
 * Exposes a video player to the app's JavaScript layer. Each jsmethod_ call parses its arguments
 * into a ResourcesConfig, acts on the single MoviePlayerView this module holds, and answers with a
 * JSON object that carries status and msg. openPlayerView must run first: it picks the global
 * player engine, builds the view once and attaches it to the window. setPlayerViewAttr, playPlayer
 * and pausePlayer only act on an existing view. closePlayerView releases the view, detaches it and
 * clears the field, so the next open builds a new one.
 */
package com.dorrobex.moduleSuperPlayer;

import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.dorrobex.moduleSuperPlayer.config.ResourcesConfig;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoViewConfig;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.dorrobex.moduleSuperPlayer.view.MoviePlayerView;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

public class SuperPlayerApi extends UZModule {

    /**
     * The one player view per module instance, null until openPlayerView builds it and null again
     * after closePlayerView.
     */
    private MoviePlayerView moviePlayerView;
    private ResourcesConfig resourcesConfig;

    public SuperPlayerApi(UZWebView view) {
        super(view);
    }

    public void jsmethod_openPlayerView(UZModuleContext moduleContext) {
        Map<String, Object> map = new HashMap<>(2);
        try {
            resourcesConfig = new ResourcesConfig(moduleContext, getWidgetInfo(), getContext());

            // Size comes from rect w and h, and position from the left and top margins x and y.
            // With rect {x:10,y:20,w:300,h:200} the view is 300 by 200, 10 from the left and 20
            // from the top; without rect it is 320 by 280 at 0,0.
            FrameLayout.LayoutParams parms = new FrameLayout.LayoutParams(resourcesConfig.w, resourcesConfig.h);
            parms.setMargins(resourcesConfig.x, resourcesConfig.y, 0, 0);
            //playerType 为 1 时使用 ExoPlayer，否则使用 IjkPlayer
            if (resourcesConfig.playerType == 1) {
                // The factory goes into the global VideoViewManager config, which keeps only the
                // first one; MoviePlayerView.init gives a view built in this call its own. An
                // existing view is reused, not rebuilt.
                VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                        .setLogEnabled(false)
                        .setPlayerFactory(ExoMediaPlayerFactory.create())
                        .build());
            } else {
                VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                        .setLogEnabled(false)
                        .setPlayerFactory(IjkPlayerFactory.create())
                        .build());
            }
            if (moviePlayerView == null) {
                moviePlayerView = initMovieView(moduleContext, resourcesConfig);
            } else {
                // The reused view is detached first because Android refuses to add a view that
                // still has a parent; it then takes the new size and position from parms.
                removeViewFromCurWindow(moviePlayerView);
            }
            insertViewToCurWindow(moviePlayerView, parms, resourcesConfig.fixedOn, resourcesConfig.fixed);

            map.put("status", true);
            map.put("msg", "success");
            moduleContext.success(JSON.toJSONString(map), true, false);
        } catch (Exception e) {
            map.put("status", false);
            map.put("msg", e.getMessage());
            moduleContext.success(JSON.toJSONString(map), true, false);
            e.printStackTrace();
        }
    }

    // 修改播放器属性
    public void jsmethod_setPlayerViewAttr(UZModuleContext moduleContext) {
        Map<String, Object> map = new HashMap<>(2);
        // status stays true even when no view exists; only msg tells the caller the player was not
        // opened.
        map.put("status", true);
        if (moviePlayerView != null) {
            // The new config replaces the stored one, and omitted keys keep their defaults. So
            // below, a null title, a scaleType of 0 or an empty url each leave that setting
            // unchanged.
            resourcesConfig = new ResourcesConfig(moduleContext, getWidgetInfo(), getContext());
            // 更新配置时切换播放器
            if (resourcesConfig.playerType == 1) {
                VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                        .setLogEnabled(false)
                        .setPlayerFactory(ExoMediaPlayerFactory.create())
                        .build());
            } else {
                VideoViewManager.setConfig(VideoViewConfig.newBuilder()
                        .setLogEnabled(false)
                        .setPlayerFactory(IjkPlayerFactory.create())
                        .build());
            }
            //切换全屏、半屏
            if (resourcesConfig.fullScreen == 1)
                moviePlayerView.startFullScreen();
            // fullScreen 1 enters and 2 leaves full screen; the default 0 or any other value
            // leaves the mode as it is.
            if (resourcesConfig.fullScreen == 2)
                moviePlayerView.stopFullScreen();
            //修改标题
            if (resourcesConfig.title != null)
                moviePlayerView.changeVideoTitle(resourcesConfig.title);
            //修改缩放类型
            if (resourcesConfig.scaleType != 0)
                moviePlayerView.changeScaleType(resourcesConfig.scaleType);

            //修改播放地址及header
            if (resourcesConfig.url != null && !resourcesConfig.url.equals(""))
                moviePlayerView.changePlayPath(resourcesConfig.url, resourcesConfig.headers, resourcesConfig.fileType);
        } else {
            map.put("msg", "请先初始化播放器");
        }
        moduleContext.success(JSON.toJSONString(map), true, false);
    }

    //播放
    public void jsmethod_playPlayer(UZModuleContext moduleContext) {
        resourcesConfig = new ResourcesConfig(moduleContext, getWidgetInfo(), getContext());
        Map<String, Object> map = new HashMap<>(2);
        map.put("status", true);
        if (moviePlayerView != null)
            moviePlayerView.play();
        else
            map.put("msg", "请先初始化播放器");
        moduleContext.success(JSON.toJSONString(map), true, false);
    }

    //暂停
    public void jsmethod_pausePlayer(UZModuleContext moduleContext) {
        resourcesConfig = new ResourcesConfig(moduleContext, getWidgetInfo(), getContext());
        Map<String, Object> map = new HashMap<>(2);
        map.put("status", true);
        if (moviePlayerView != null)
            moviePlayerView.pause();
        else
            map.put("msg", "请先初始化播放器");
        moduleContext.success(JSON.toJSONString(map), true, false);
    }

    // 释放播放器
    public void jsmethod_releaseVideo(UZModuleContext moduleContext) {
        Map<String, Object> map = new HashMap<>(2);
        // Releasing leaves the view attached and the field set, so a later openPlayerView reuses
        // this view instead of inflating a new one. The reply reports success even when there was
        // no view.
        if (moviePlayerView != null) {
            moviePlayerView.releaseVideo();
        }
        map.put("status", true);
        map.put("msg", "释放成功");
        moduleContext.success(JSON.toJSONString(map), true, false);
    }

    // 移除播放器视图，并释放播放器所持资源
    public void jsmethod_closePlayerView(UZModuleContext moduleContext) {
        Map<String, Object> map = new HashMap<>(2);
        if (moviePlayerView != null) {
            moviePlayerView.releaseVideo();
            removeViewFromCurWindow(moviePlayerView);
            // Clearing the field makes the next openPlayerView inflate and init a fresh view with
            // that call's config.
            moviePlayerView = null;
        }
        map.put("status", true);
        map.put("msg", "移除成功");
        moduleContext.success(JSON.toJSONString(map), true, true);
    }

    private MoviePlayerView initMovieView(UZModuleContext uzContext, ResourcesConfig config) {
        // The layout named by ResourcesConfig.getVideoView is inflated without a parent and cast,
        // so its root must be a MoviePlayerView. These params carry only w and h; the margins
        // arrive through insertViewToCurWindow.
        MoviePlayerView moviePlayerView = (MoviePlayerView) View.inflate(mContext, ResourcesConfig.getVideoView(), null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(config.w, config.h);
        moviePlayerView.setLayoutParams(params);
        // init receives this call's context and full config. Later calls reach the view only
        // through the individual setters used in setPlayerViewAttr.
        moviePlayerView.init(uzContext, config);
        return moviePlayerView;
    }
}
