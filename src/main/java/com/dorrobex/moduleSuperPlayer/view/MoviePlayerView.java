package com.dorrobex.moduleSuperPlayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrobex.moduleSuperPlayer.config.ResourcesConfig;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Map;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Root of the layout video_view: the player view that SuperPlayerApi puts into the window. It
 * holds DKPlayer's VideoView, with the standard controller and its components.
 */
public class MoviePlayerView extends FrameLayout {

    private VideoView mVideoView;
    private TitleView mTitleView;

    public MoviePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(UZModuleContext uzContext, ResourcesConfig config) {
        mVideoView = findViewById(ResourcesConfig.getVideoPlayer());
        // VideoViewManager keeps only the first config it is given, so the view gets the
        // playerType of this call itself: 1 for ExoPlayer, anything else for Ijk.
        mVideoView.setPlayerFactory(config.playerType == 1 ? ExoMediaPlayerFactory.create() : IjkPlayerFactory.create());

        Context context = getContext();
        StandardVideoController controller = new StandardVideoController(context);
        controller.setEnableOrientation(config.enableOrientation);
        PrepareView prepareView = new PrepareView(context);
        prepareView.setClickStart();
        ImageView thumb = prepareView.findViewById(ResourcesConfig.getPrepareViewByThumb());
        thumb.setImageBitmap(config.getBitmap(config.thumbUrl));
        mTitleView = new TitleView(context);
        mTitleView.setTitle(config.title);
        controller.addControlComponent(prepareView, new CompleteView(context), new ErrorView(context), mTitleView,
                config.isLive ? new LiveControlView(context) : new VodControlView(context), new GestureView(context));
        mVideoView.setVideoController(controller);

        if (config.scaleType != 0) {
            mVideoView.setScreenScaleType(config.scaleType);
        }
        mVideoView.setUrl(config.url, config.headers);
        if (config.playStart) {
            mVideoView.start();
        }
    }

    public void startFullScreen() {
        mVideoView.startFullScreen();
    }

    public void stopFullScreen() {
        mVideoView.stopFullScreen();
    }

    public void changeVideoTitle(String title) {
        mTitleView.setTitle(title);
    }

    public void changeScaleType(int scaleType) {
        mVideoView.setScreenScaleType(scaleType);
    }

    /**
     * Plays the new url. ExoPlayer tells the stream's type from the url, so fileType is not needed.
     */
    public void changePlayPath(String url, Map<String, String> headers, String fileType) {
        mVideoView.release();
        mVideoView.setUrl(url, headers);
        mVideoView.start();
    }

    /**
     * Starts the player, or resumes it after a pause.
     */
    public void play() {
        mVideoView.start();
    }

    public void pause() {
        mVideoView.pause();
    }

    public void releaseVideo() {
        mVideoView.release();
    }
}
