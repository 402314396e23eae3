/*
 * Runs a scripted session against the three modules in one Robolectric app: after the app proxy's
 * onCreate and a host activity, it creates AliyunNLSModule and SuperPlayerApi on a shared
 * UZWebView and the TV control module on an AbsSDKInstance, then plays the calls file's entries in
 * order. After each entry the main looper is idled, so posted work and callbacks print before the
 * next entry; the scripted microphone is paced to real time through pause.
 */
package com.lg0351.wen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorrobex.aliyunnlsmodule.AliyunNLSModule;
import com.dorrobex.moduleSuperPlayer.SuperPlayerApi;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.zh.uniplugin.tvcontrol.AppProxy;
import com.zh.uniplugin.tvcontrol.TvControlWXModule;

import io.dcloud.feature.uniapp.AbsSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The start. The two engines that load this code can't be had, so this does their part and no
 * more: it starts the app as the uni-app host does, builds a host Activity, creates each module as
 * its engine would and runs the JS calls of a calls file (-Dcalls, by default example/calls.json),
 * printing each callback result as it arrives. The microphone hears, in real time, half a second
 * of silence and a second of tone, over and over.
 * <p>
 * An entry is {"module", "method", "params"} for a JS call, {"key": "DPAD_UP"} for a remote key,
 * {"click": "confirm" or "cancel"} for the open dialog, {"wechat": "WXEntryActivity", "extras"}
 * for WeChat's result intent, or {"wait": ms}.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * Samples the microphone has given, continued across reads so the silence-and-tone cycle runs
     * on without restarting.
     */
    private long micSample;

    @Test
    public void run() throws Exception {
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                for (int i = 0; i + 1 < size; i += 2, micSample++) {
                    // Each 24000-sample cycle at 16 kHz is 8000 samples, 500 ms, of silence, then
                    // 16000, 1000 ms, of 440 Hz tone at amplitude 8000.
                    int amplitude = micSample % 24000 < 8000 ? 0 : 8000;
                    short value = (short) (amplitude * Math.sin(micSample * 2 * Math.PI * 440 / 16000));
                    data[offset + i] = (byte) value;
                    data[offset + i + 1] = (byte) (value >> 8);
                }
                // size / 2 samples at 16 per ms last size / 32 ms, so a 3200-byte read waits 100
                // ms, keeping the audio at real-time speed.
                pause(size / 32);
                return size;
            }
        });
        // The app proxy starts first, as the host does before any activity exists.
        new AppProxy().onCreate(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UZWebView webView = new UZWebView(activity);
        TvControlWXModule tvModule = new TvControlWXModule();
        // The TV module gets its host instance through this field rather than a constructor.
        tvModule.mUniSDKInstance = new AbsSDKInstance(activity);
        Map<String, Object> modules = new HashMap<>();
        modules.put("AliyunNLSModule", new AliyunNLSModule(webView));
        modules.put("SuperPlayerApi", new SuperPlayerApi(webView));
        modules.put("TvControlWXModule", tvModule);

        String path = System.getProperty("calls", "example/calls.json");
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(Paths.get(path)), "UTF-8"));
        for (int i = 0; i < calls.length(); i++) {
            JSONObject entry = calls.getJSONObject(i);
            System.out.println(">> " + entry);
            if (entry.has("module")) {
                // A missing params object becomes an empty one; a module name not in the map gives
                // null and fails in call.
                call(modules.get(entry.getString("module")), entry.getString("method"),
                        entry.optJSONObject("params") == null ? new JSONObject() : entry.getJSONObject("params"));
            } else if (entry.has("key")) {
                // The key name gets the KEYCODE_ prefix, and a down then an up event go to the
                // decor view, as a remote press would.
                int keyCode = KeyEvent.keyCodeFromString("KEYCODE_" + entry.getString("key"));
                activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            } else if (entry.has("click")) {
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                // Any click value other than confirm presses the negative button of the latest
                // dialog.
                dialog.getButton("confirm".equals(entry.getString("click"))
                        ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
            } else if (entry.has("wechat")) {
                Intent intent = new Intent().setClassName(activity, "com.lg0351.wen.wxapi." + entry.getString("wechat"));
                JSONObject extras = entry.has("extras") ? entry.getJSONObject("extras") : new JSONObject();
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Every extra is put as a string, whatever its JSON type.
                    intent.putExtra(key, extras.getString(key));
                }
                Activity weChat = Robolectric.buildActivity(
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
                // Prints whether the result activity finished itself during setup.
                System.out.println("<< " + entry.getString("wechat") + " finished: " + weChat.isFinishing());
            } else {
                // An entry with none of the other keys must hold wait, or getLong throws.
                pause(entry.getLong("wait"));
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits in real time, the app's clock going on with it. */
    private static void pause(long ms) {
        // Steps of 10 ms, rounded up: pause(25) sleeps three times, 30 ms. Only on the main thread
        // is the main looper advanced; a call from any other thread, such as a microphone read,
        // only sleeps.
        for (long i = 0; i < ms; i += 10) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void call(Object module, String method, JSONObject params) throws Exception {
        String name = module.getClass().getSimpleName() + "." + method + " << ";
        if (module instanceof TvControlWXModule) {
            // TV module methods take a fastjson object and a UniJSCallback and must carry
            // @UniJSMethod; params cross from org.json to fastjson as text.
            Method jsMethod = module.getClass().getMethod(method, com.alibaba.fastjson.JSONObject.class, UniJSCallback.class);
            if (!jsMethod.isAnnotationPresent(UniJSMethod.class)) {
                throw new NoSuchMethodException(name);
            }
            jsMethod.invoke(module, com.alibaba.fastjson.JSONObject.parseObject(params.toString()), new UniJSCallback() {
                @Override
                public void invoke(Object data) {
                    System.out.println(name + data);
                }

                @Override
                public void invokeAndKeepAlive(Object data) {
                    System.out.println(name + data);
                }
            });
        } else {
            // Other modules are called as jsmethod_<method> with a UZModuleContext that prints
            // each result.
            module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class)
                    .invoke(module, new UZModuleContext(params, result -> System.out.println(name + result)));
        }
    }
}
