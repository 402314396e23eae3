/*
 * Checks that the callback activities for WeChat results resolve and start correctly. For each of
 * WXEntryActivity and WXPayEntryActivity, an explicit intent carrying a result error code must
 * resolve to that exact, exported activity, and creating the activity from that intent must leave
 * it finishing.
 */
package com.lg0351.wen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void weChatResultIntentsStartTheCallbackActivitiesWhichFinish() {
        for (Class<? extends Activity> type : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            Intent intent = new Intent().setClassName("com.lg0351.wen", type.getName())
                    .putExtra("_wxapi_baseresp_errcode", 0);
            // Resolution goes through the package manager rather than naming the class directly,
            // so the manifest entry itself is tested.
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo;
            assertEquals(type.getName(), info.name);
            // The activity must be exported, because the intent is an explicit one addressed to
            // this package by an outside sender.
            assertTrue(info.exported);

            Activity activity = Robolectric.buildActivity(type, intent).create().get();
            assertTrue(activity.isFinishing());
        }
    }
}
