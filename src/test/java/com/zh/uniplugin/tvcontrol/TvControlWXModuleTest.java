/*
 * Drives TvControlWXModule under Robolectric the way the host does: setup runs AppProxy.onCreate,
 * builds a KeyActivity, binds the module to an SDK instance over it and turns key interception on.
 * The shared callback sorts replies into results (invoke) and keptAlive (invokeAndKeepAlive), so
 * each test checks both the reply path and its code/error/msg JSON. press sends a real down and up
 * pair through the decor view, so interception and KeyActivity see normal dispatch.
 * KeyEventManager is a singleton, so setup resets its intercept flag before each test.
 */
package com.zh.uniplugin.tvcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.zh.uniplugin.tvcontrol.util.activity.ActivityProvider;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TvControlWXModuleTest {

    /** Host activity that records the keys that reach it. */
    public static class KeyActivity extends AppCompatActivity {
        /**
         * Holds every keyCode that reaches onKeyDown; an empty list means interception stopped the
         * key before the activity.
         */
        final List<Integer> keys = new ArrayList<>();

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            keys.add(keyCode);
            return true;
        }
    }

    /**
     * One-shot replies: toasts, stopWatch, exitApp, dialog answers and most failures.
     */
    private final List<JSONObject> results = new ArrayList<>();
    /**
     * Replies sent with the callback kept alive: each watched key and each setInterceptKeyEvent
     * answer.
     */
    private final List<JSONObject> keptAlive = new ArrayList<>();
    private final UniJSCallback callback = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            // The cast assumes the module always answers with a JSONObject; any other type throws
            // ClassCastException inside the module's call.
            results.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            keptAlive.add((JSONObject) data);
        }
    };
    private TvControlWXModule module;
    private KeyActivity activity;

    @Before
    public void startAsTheHostDoes() {
        // Runs before any activity is built, so the activity tracking checked by
        // startHookTracksLiveActivities sees the first activity from its creation.
        new AppProxy().onCreate(RuntimeEnvironment.getApplication());
        activity = newActivity().get();
        module = new TvControlWXModule();
        module.mUniSDKInstance = new AbsSDKInstance(activity);
        // Resets the shared singleton, because interceptDecidesWhetherKeysReachTheActivity turns
        // interception off and the state would otherwise carry into later tests.
        KeyEventManager.get().setInterceptKeyEvent(true);
    }

    private static ActivityController<KeyActivity> newActivity() {
        // setup() takes the activity through create, start and resume, so it becomes the current
        // activity.
        return Robolectric.buildActivity(KeyActivity.class).setup();
    }

    private static JSONObject params(String json) {
        return JSONObject.parseObject(json);
    }

    private static void press(AppCompatActivity activity, int keyCode) {
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    private static void assertSuccess(JSONObject result) {
        assertEquals(0, result.getIntValue("code"));
        assertFalse(result.getBooleanValue("error"));
    }

    private static void assertFailure(String msg, JSONObject result) {
        assertEquals(-1, result.getIntValue("code"));
        assertTrue(result.getBooleanValue("error"));
        assertEquals(msg, result.getString("msg"));
    }

    @Test
    public void startHookTracksLiveActivities() {
        assertSame(activity, ActivityProvider.get().getCurrentActivity());
        ActivityController<KeyActivity> second = newActivity();
        assertSame(second.get(), ActivityProvider.get().getCurrentActivity());
        second.pause().stop().destroy();
        // Destroying the newer activity makes the first one current again, so tracking keeps a
        // stack and not just the latest.
        assertSame(activity, ActivityProvider.get().getCurrentActivity());
    }

    @Test
    public void toastsShowTheMessage() {
        module.toast(params("{\"msg\":\"hello\"}"), callback);
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        module.toastLong(params("{\"msg\":\"long\"}"), callback);
        assertEquals("long", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        // Each toast call answers exactly once through invoke.
        assertEquals(2, results.size());
        assertSuccess(results.get(0));
        assertSuccess(results.get(1));
    }

    @Test
    public void watchReportsEachKeyOfEveryActivity() {
        module.watch(new JSONObject(), callback);
        press(activity, KeyEvent.KEYCODE_DPAD_UP);
        // This activity is created after watch, yet its keys are still reported, so watching
        // follows every activity and not only the one current at the call.
        KeyActivity later = newActivity().get();
        press(later, KeyEvent.KEYCODE_DPAD_CENTER);
        press(later, KeyEvent.KEYCODE_BACK);

        // Three presses give three reports even though each press sends a down and an up event:
        // one report per press. keyName follows the key: DPAD_UP gives onKeyUp, DPAD_CENTER
        // onKeyEnter and BACK onKeyBack.
        assertEquals(3, keptAlive.size());
        JSONObject data = keptAlive.get(0).getJSONObject("data");
        assertEquals("onKeyUp", data.getString("keyName"));
        assertEquals(KeyEvent.KEYCODE_DPAD_UP, data.getIntValue("keyCode"));
        assertEquals("onKeyEnter", keptAlive.get(1).getJSONObject("data").getString("keyName"));
        assertEquals("onKeyBack", keptAlive.get(2).getJSONObject("data").getString("keyName"));
        assertSuccess(keptAlive.get(2));
        assertTrue("intercepted keys don't reach the activity", activity.keys.isEmpty() && later.keys.isEmpty());
    }

    @Test
    public void stopWatchAndDestroyEndTheKeyResults() {
        module.watch(new JSONObject(), callback);
        module.stopWatch(new JSONObject(), callback);
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(keptAlive.isEmpty());
        assertSuccess(results.get(0));

        module.watch(new JSONObject(), callback);
        // destroy alone ends the key reports, with no stopWatch first.
        module.destroy();
        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(keptAlive.isEmpty());
    }

    @Test
    public void interceptDecidesWhetherKeysReachTheActivity() {
        module.watch(new JSONObject(), callback);
        // isIntercept is passed as the string "false", not as a JSON boolean.
        module.setInterceptKeyEvent(params("{\"isIntercept\":\"false\"}"), callback);
        press(activity, KeyEvent.KEYCODE_MENU);
        assertEquals(List.of(KeyEvent.KEYCODE_MENU), activity.keys);

        module.setInterceptKeyEvent(params("{\"isIntercept\":\"true\"}"), callback);
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(List.of(KeyEvent.KEYCODE_MENU), activity.keys);
        // The four replies trace as: [0] the answer to intercept false, [1] MENU, still reported
        // while it also reaches the activity, [2] the answer to intercept true, [3] DPAD_DOWN,
        // reported but blocked.
        assertEquals(4, keptAlive.size());
        assertSuccess(keptAlive.get(0));
        assertEquals("调用成功", keptAlive.get(2).getString("msg"));
        assertEquals("onKeyDown", keptAlive.get(3).getJSONObject("data").getString("keyName"));
    }

    @Test
    public void exitAppFinishesEveryActivity() {
        KeyActivity second = newActivity().get();
        module.exitApp(new JSONObject(), callback);
        assertTrue(activity.isFinishing());
        assertTrue(second.isFinishing());
        assertSuccess(results.get(0));
    }

    @Test
    public void confirmDialogAnswersWhichButtonWasClicked() {
        module.showConfirmDialog(params("{\"message\":\"Leave?\"}"), callback);
        // Without confirmText the positive button gets the module's default label; cancelText
        // replaces the negative label.
        clickLatestDialog(DialogInterface.BUTTON_POSITIVE, "确定");
        module.showConfirmDialog(params("{\"message\":\"Leave?\",\"cancelText\":\"No\"}"), callback);
        clickLatestDialog(DialogInterface.BUTTON_NEGATIVE, "No");

        assertEquals("confirm", results.get(0).getJSONObject("data").getString("type"));
        assertEquals("cancel", results.get(1).getJSONObject("data").getString("type"));
        assertSuccess(results.get(1));
    }

    private static void clickLatestDialog(int which, String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Lets work posted by the click run, so the reply is in results before the next dialog or
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void failuresAnswerWhyAndDoNothing() {
        // An empty msg and a missing msg fail the same way, and neither shows a toast.
        module.toast(params("{\"msg\":\"\"}"), callback);
        module.toastLong(new JSONObject(), callback);
        assertNull(ShadowToast.getLatestToast());
        // This failure comes back through keptAlive, like a successful setInterceptKeyEvent
        // answer.
        module.setInterceptKeyEvent(new JSONObject(), callback);
        activity.finish();
        // With the only activity finishing, the dialog is refused even though the params are null.
        module.showConfirmDialog(null, callback);
        new AppProxy().onCreate(RuntimeEnvironment.getApplication());
        // Running AppProxy.onCreate again with no live activity still gives the same refusal, and
        // no dialog is ever shown.
        module.showConfirmDialog(new JSONObject(), callback);

        assertFailure("msg参数不能为空", results.get(0));
        assertFailure("msg参数不能为空", results.get(1));
        assertFailure("请设置isIntercept属性", keptAlive.get(0));
        assertFailure("显示失败，页面已销毁，或正在关闭", results.get(2));
        assertFailure("显示失败，页面已销毁，或正在关闭", results.get(3));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
