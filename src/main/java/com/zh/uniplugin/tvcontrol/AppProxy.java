/*
 * Hooks into the uni-app application start, in the main process and in each sub process, and
 * initializes ActivityProvider there so later module calls can ask it for the current activity.
 */
package com.zh.uniplugin.tvcontrol;

import android.app.Application;
import android.content.Context;

import com.zh.uniplugin.tvcontrol.util.activity.ActivityProvider;

import io.dcloud.feature.uniapp.UniAppHookProxy;

/**
 * 代理类，用于在这里做初始化
 * <p>
 * 一开始就初始化了，不需要到模块中初始化了
 */
public class AppProxy implements UniAppHookProxy {

    @Override
    public void onCreate(Application application) {
        init(application);
    }

    @Override
    public void onSubProcessCreate(Application application) {
        init(application);
    }

    private void init(Context context) {
        ActivityProvider.initialize(context);
    }
}
