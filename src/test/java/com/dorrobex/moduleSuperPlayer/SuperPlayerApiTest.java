/*
 * Checks SuperPlayerApi's JS methods against a real MoviePlayerView in a Robolectric activity,
 * with ExoPlayer playing generated WAV files. Each call runs a jsmethod_ by reflection and
 * requires exactly one synchronous answer; the view and its VideoView are found through the
 * activity's content view. Playback is asynchronous, so awaitPlayState steps the main looper until
 * an expected state shows, and tearDown closes the player after each test so no view stays
 * attached.
 */
package com.dorrobex.moduleSuperPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorrobex.moduleSuperPlayer.view.MoviePlayerView;
import com.lg0351.wen.R;
import com.sun.net.httpserver.HttpServer;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory;
import xyz.doikki.videoplayer.player.BaseVideoView;
import xyz.doikki.videoplayer.player.VideoView;

@RunWith(RobolectricTestRunner.class)
public class SuperPlayerApiTest {

    private AppCompatActivity activity;
    private SuperPlayerApi api;
    private ViewGroup content;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        api = new SuperPlayerApi(new UZWebView(activity));
        content = activity.findViewById(android.R.id.content);
        Files.write(new File(activity.getFilesDir(), "clip.wav").toPath(), wav(3));
        Files.write(new File(activity.getFilesDir(), "junk.wav").toPath(), "not a video".getBytes());
    }

    @After
    public void tearDown() throws Exception {
        call("closePlayerView", "");
    }

    /** A PCM WAV file of a 440 Hz tone, 8 kHz mono 16-bit. */
    private static byte[] wav(int seconds) {
        // For 3 seconds: 24000 samples and 48000 data bytes, so the buffer is 48044 bytes and the
        // RIFF size field 48036.
        int samples = 8000 * seconds;
        ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header: fmt chunk of 16 bytes, format 1 (PCM), 1 channel, 8000 Hz, byte rate
        // 16000 (8000 samples of 2 bytes), block align 2, 16 bits, then the data size.
        wav.put("RIFF".getBytes()).putInt(36 + 2 * samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(2 * samples);
        for (int i = 0; i < samples; i++) {
            wav.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        }
        return wav.array();
    }

    private JSONObject call(String method, String params) throws Exception {
        List<String> results = new ArrayList<>();
        UZModuleContext context = new UZModuleContext(new JSONObject("{" + params + "}"), results::add);
        SuperPlayerApi.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(api, context);
        // Each method must answer exactly once before invoke returns.
        assertEquals(1, results.size());
        return new JSONObject(results.get(0));
    }

    private static void assertAnswer(String msg, JSONObject answer) throws Exception {
        assertTrue(answer.getBoolean("status"));
        // optString with a null default lets an expected null assert that the answer has no msg at
        // all.
        assertEquals(msg, answer.optString("msg", null));
    }

    private MoviePlayerView playerView() {
        // The player view is taken as the content view's last child.
        return (MoviePlayerView) content.getChildAt(content.getChildCount() - 1);
    }

    private VideoView video() {
        return activity.findViewById(R.id.player);
    }

    /**
     * ExoPlayer's threads run in real time but wait on the test clock, and the audio plays far
     * faster than real time: the clock goes on a millisecond a step, so that each state is seen.
     */
    private void awaitPlayState(int... states) throws InterruptedException {
        // Up to 2000 steps of 1 ms of clock and 2 ms of real sleep, about 2 s of clock and at
        // least 4 s real, before failing with the state seen.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
            for (int state : states) {
                if (video().getCurrentPlayState() == state) {
                    return;
                }
            }
            Thread.sleep(2);
        }
        throw new AssertionError("play state stays " + video().getCurrentPlayState());
    }

    /** Opens the clip, looping so that it stays in the playing state. */
    private void openLooping() throws Exception {
        call("openPlayerView", "url:'fs://clip.wav'");
        video().setLooping(true);
        awaitPlayState(VideoView.STATE_PLAYING);
    }

    private static Object field(Object object, String name) throws Exception {
        // Looks only among fields declared on BaseVideoView itself, so the name must be declared
        // there.
        Field field = BaseVideoView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    @Test
    public void openPlaysTheUrlWithItsHeadersAtTheRect() throws Exception {
        List<String> tokens = new ArrayList<>();
        byte[] clip = wav(1);
        // Port 0 binds a free local port; the handler records the X-Token header of every request.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip.wav", exchange -> {
            tokens.add(exchange.getRequestHeaders().getFirst("X-Token"));
            exchange.sendResponseHeaders(200, clip.length);
            exchange.getResponseBody().write(clip);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip.wav";
            assertAnswer("success", call("openPlayerView", "rect:{x:10,y:20,w:300,h:200},playerType:1,"
                    + "headers:{'X-Token':'abc'},url:'" + url + "'"));
            // The 1-second clip may end before a step sees it playing, so completion counts too.
            awaitPlayState(VideoView.STATE_PLAYING, VideoView.STATE_PLAYBACK_COMPLETED);
        } finally {
            server.stop(0);
        }
        // A single token, "abc", means one request was made and the headers param reached it.
        assertEquals(List.of("abc"), tokens);
        MoviePlayerView view = playerView();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(List.of(10, 20, 300, 200), List.of(params.leftMargin, params.topMargin, params.width, params.height));
        assertTrue(field(video(), "mPlayerFactory") instanceof ExoMediaPlayerFactory);

        int children = content.getChildCount();
        // A second open while the view exists is expected to keep the same view and child count,
        // only moving it to x 50, without starting.
        assertAnswer("success", call("openPlayerView", "rect:{x:50},playStart:false"));
        assertSame(view, playerView());
        assertEquals(children, content.getChildCount());
        assertEquals(50, ((FrameLayout.LayoutParams) view.getLayoutParams()).leftMargin);
    }

    @Test
    public void setPlayerViewAttrChangesTitleFullScreenScaleAndUrl() throws Exception {
        call("openPlayerView", "playStart:false,title:'Old',playerType:1");
        // playStart false leaves the player idle, with nothing prepared.
        assertEquals(VideoView.STATE_IDLE, video().getCurrentPlayState());
        TextView title = playerView().findViewById(R.id.title);
        assertEquals("Old", title.getText().toString());

        assertAnswer(null, call("setPlayerViewAttr", "fullScreen:1,title:'New',scaleType:3,url:'fs://clip.wav'"));
        assertEquals("New", title.getText().toString());
        assertEquals(VideoView.PLAYER_FULL_SCREEN, video().getCurrentPlayerState());
        // The test expects scaleType 3 to set SCREEN_SCALE_MATCH_PARENT; this method's answer is
        // expected to carry no msg.
        assertEquals(VideoView.SCREEN_SCALE_MATCH_PARENT, field(video(), "mCurrentScreenScaleType"));
        awaitPlayState(VideoView.STATE_PLAYING, VideoView.STATE_PLAYBACK_COMPLETED);

        call("setPlayerViewAttr", "fullScreen:2");
        assertEquals(VideoView.PLAYER_NORMAL, video().getCurrentPlayerState());
    }

    @Test
    public void pauseAndPlay() throws Exception {
        openLooping();
        assertAnswer(null, call("pausePlayer", ""));
        // Pausing takes effect at once, while resuming goes through the player's threads and is
        // awaited.
        assertEquals(VideoView.STATE_PAUSED, video().getCurrentPlayState());
        assertAnswer(null, call("playPlayer", ""));
        awaitPlayState(VideoView.STATE_PLAYING);
    }

    @Test
    public void releaseKeepsTheViewAndCloseRemovesIt() throws Exception {
        openLooping();
        MoviePlayerView view = playerView();
        assertAnswer("释放成功", call("releaseVideo", ""));
        // releaseVideo idles the player but leaves the view attached; only closePlayerView
        // detaches it, and the next open builds a new view, here with the Ijk factory for
        // playerType 0.
        assertEquals(VideoView.STATE_IDLE, video().getCurrentPlayState());
        assertSame(content, view.getParent());

        assertAnswer("移除成功", call("closePlayerView", ""));
        assertEquals(null, view.getParent());
        call("openPlayerView", "playStart:false,playerType:0");
        assertNotSame(view, playerView());
        assertTrue(field(video(), "mPlayerFactory") instanceof IjkPlayerFactory);
    }

    @Test
    public void callsWithoutAViewAndUnreadableUrls() throws Exception {
        for (String method : List.of("setPlayerViewAttr", "playPlayer", "pausePlayer")) {
            // Without an open view each method answers with status true and the message asking to
            // initialise the player first, and adds no view.
            assertAnswer("请先初始化播放器", call(method, "title:'x'"));
        }
        assertEquals(0, content.getChildCount());
        call("openPlayerView", "url:'fs://junk.wav'");
        // An unreadable file ends in the error state while the view stays visible.
        awaitPlayState(VideoView.STATE_ERROR);
        assertEquals(View.VISIBLE, playerView().getVisibility());
    }
}
