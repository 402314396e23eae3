/*
 * Drives AliyunNLSModule's sentence recognition, transcription and reading under Robolectric, with
 * a fake microphone that plays a fixed script of silence and 440 Hz tone and then runs dry. Each
 * test registers a listener, starts a task with a UZModuleContext whose callback parses each
 * answer into JSON, polls for background results, then compares the ordered eventType list with
 * expected counts. The sample counter carries the script across reads, so the microphone delivers
 * it once.
 */
package com.dorrobex.aliyunnlsmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.AudioTrack;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AliyunNLSModuleTest {

    /**
     * JSON params fragment, without braces, holding the two keys every start needs; the
     * refused-start test leaves one out to get a taskFail.
     */
    private static final String KEYS = "\"token\":\"t\",\"appkey\":\"k\"";

    /** The microphone hears 500 ms of silence, a 1000 ms tone, 500 ms of silence and a 300 ms tone. */
    private static final int[][] SPEECH = {{500, 0}, {1000, 8000}, {500, 0}, {300, 8000}};

    private AliyunNLSModule module;
    /**
     * Written by the recording thread and polled by the test thread, hence volatile; true once a
     * read has returned no bytes.
     */
    private volatile boolean micDone;
    /** Samples that the microphone has given: the provider makes a new source for each read. */
    private int sample;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        module = new AliyunNLSModule(new UZWebView(activity));
        // Each read continues the script from sample, filling the buffer with little-endian 16-bit
        // samples at 16 kHz and stopping early at the script's end.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean isBlocking) {
                int count = 0;
                for (int i = 0; i < size / 2; i++, sample++) {
                    int amplitude = -1;
                    // Adds 16 samples per millisecond to end, segment by segment, until sample
                    // falls inside one: for sample 10000 the ends are 8000 then 24000, so the
                    // amplitude is 8000. Past the last end, 36800 samples or 2300 ms, amplitude
                    // stays -1.
                    for (int s = 0, end = 0; s < SPEECH.length && amplitude < 0; s++) {
                        end += SPEECH[s][0] * 16;
                        amplitude = sample < end ? SPEECH[s][1] : -1;
                    }
                    if (amplitude < 0) {
                        break;
                    }
                    // A 440 Hz sine at amplitude 8000; silence segments have amplitude 0 and so
                    // write zero samples.
                    short value = (short) (amplitude * Math.sin(sample * 2 * Math.PI * 440 / 16000));
                    data[offset + 2 * i] = (byte) value;
                    data[offset + 2 * i + 1] = (byte) (value >> 8);
                    count += 2;
                }
                // Only a read that starts past the script's end returns 0, so micDone means all
                // 73600 bytes have been delivered.
                micDone = count == 0;
                return count;
            }
        });
    }

    private static UZModuleContext call(String params, List<JSONObject> results) throws JSONException {
        // The fragment is wrapped in braces to form the JSON object; with a null results list any
        // callback on this context throws NullPointerException.
        return new UZModuleContext(new JSONObject("{" + params + "}"), result -> {
            try {
                results.add(new JSONObject(result));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
    }

    private static List<String> types(List<JSONObject> events) {
        List<String> types = new ArrayList<>();
        for (JSONObject event : events) {
            types.add(event.optString("eventType"));
        }
        return types;
    }

    /**
     * Expands type and count pairs, for example ("a", 2, "b", 1) into [a, a, b].
     */
    private static List<String> expected(Object... typesAndCounts) {
        List<String> types = new ArrayList<>();
        for (int i = 0; i < typesAndCounts.length; i += 2) {
            types.addAll(Collections.nCopies((Integer) typesAndCounts[i + 1], (String) typesAndCounts[i]));
        }
        return types;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for up to 500 tries, about five seconds, then fails if the condition
        // is still false.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private JSONObject query(String method) throws Exception {
        List<JSONObject> results = new ArrayList<>();
        // Calls jsmethod_<method> by reflection with empty params; results.get(0) throws if the
        // method gave no answer.
        AliyunNLSModule.class.getMethod("jsmethod_" + method, UZModuleContext.class).invoke(module, call("", results));
        return results.get(0);
    }

    @Test
    public void sentenceRecognitionReportsToItsListener() throws Exception {
        // Copy-on-write because the listener is called from the module's threads while the test
        // thread reads the list.
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        module.jsmethod_addSentenceEventListener(call("", events));
        module.jsmethod_startSentenceRecognize(call(KEYS + ",\"intermediate\":true", new ArrayList<>()));
        await(() -> micDone);
        assertTrue(query("sentenceRecorderIsStarted").getBoolean("isStarted"));
        assertTrue(query("sentenceRecorderVoiceVolume").getInt("volume") > 50);
        module.jsmethod_stopSentenceRecognize(call("", null));

        assertEquals(expected("recordStart", 1, "recognizedResultChanged", 13, "recognizedCompleted", 1,
                "channelClosed", 1), types(events));
        // Index 14 is recognizedCompleted, after recordStart and 13 result changes; its result
        // spans from the end of the first 500 ms of silence to the script's end at 2300 ms, with
        // empty text expected.
        JSONObject result = new JSONObject(events.get(14).getString("result"));
        assertEquals(500, result.getInt("begin_time"));
        assertEquals(2300, result.getInt("end_time"));
        assertEquals("", result.getString("text"));
        assertFalse(query("sentenceRecorderIsStarted").getBoolean("isStarted"));

        events.clear();
        // The microphone is spent, so these sessions carry no result changes; a second start
        // without a stop is expected to close the first session before the second begins.
        module.jsmethod_startSentenceRecognize(call(KEYS, null));
        module.jsmethod_startSentenceRecognize(call(KEYS, null));
        module.jsmethod_stopSentenceRecognize(call("", null));
        assertEquals(expected("recordStart", 1, "recognizedCompleted", 1, "channelClosed", 1, "recordStart", 1,
                "recognizedCompleted", 1, "channelClosed", 1), types(events));
    }

    @Test
    public void transcriptionReportsSentencesAndVolume() throws Exception {
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        List<JSONObject> volumes = new CopyOnWriteArrayList<>();
        module.jsmethod_addTranscriberEventListener(call("", events));
        module.jsmethod_startTranscriberRecognize(call(KEYS + ",\"intermediate\":true,\"params\":{}", volumes));
        await(() -> micDone);
        assertTrue(query("transcriberRecorderIsStarted").getBoolean("isStarted"));
        assertTrue(query("transcriberRecorderVoiceVolume").getInt("volume") > 50);
        module.jsmethod_stopTranscriberRecognize(call("", null));

        assertEquals(expected("transcriptionStarted", 1, "sentenceBegin", 1, "transcriptionResultChanged", 10,
                "sentenceEnd", 1, "sentenceBegin", 1, "transcriptionResultChanged", 3, "sentenceEnd", 1,
                "transcriptionCompleted", 1, "channelClosed", 1), types(events));
        // Index 12 is the first sentenceEnd, after started, sentenceBegin and 10 changes; it
        // covers the first tone, 500 to 1500 ms. Index 17, the second sentenceEnd, begins at 2000
        // ms, after the next 500 ms of silence.
        JSONObject first = new JSONObject(events.get(12).getString("result"));
        assertEquals(1, first.getInt("index"));
        assertEquals(500, first.getInt("begin_time"));
        assertEquals(1500, first.getInt("end_time"));
        assertEquals(2000, new JSONObject(events.get(17).getString("result")).getInt("begin_time"));
        // Volume reports go to the start call's own context, not the listener: 23 over the 2300 ms
        // script, the first in silence and the sixth inside the first tone.
        assertEquals(expected("recordVolume", 23), types(volumes));
        assertEquals(0, volumes.get(0).getInt("volume"));
        assertTrue(volumes.get(5).getInt("volume") > 50);
        assertFalse(query("transcriberRecorderIsStarted").getBoolean("isStarted"));

        events.clear();
        module.jsmethod_startTranscriberRecognize(call(KEYS, volumes));
        module.jsmethod_startTranscriberRecognize(call(KEYS, volumes));
        module.jsmethod_stopTranscriberRecognize(call("", null));
        assertEquals(expected("transcriptionStarted", 1, "transcriptionCompleted", 1, "channelClosed", 1,
                "transcriptionStarted", 1, "transcriptionCompleted", 1, "channelClosed", 1), types(events));
    }

    @Test
    public void readingPlaysTheSynthesizedAudioUntilStopped() throws Exception {
        List<AudioTrack> tracks = new CopyOnWriteArrayList<>();
        AtomicInteger played = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((track, audio, format) -> {
            tracks.add(track);
            played.addAndGet(audio.length);
        });
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        // An array so the listener lambda sees the latch replaced later; a count of 0 lets every
        // event through at once.
        CountDownLatch[] gate = {new CountDownLatch(0)};
        module.jsmethod_addReadEventListener(new UZModuleContext(new JSONObject(), result -> {
            events.add(newJson(result));
            try {
                gate[0].await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }));
        module.jsmethod_startRead(call(KEYS + ",\"text\":\"ab\"", null));
        await(() -> events.size() == 3);
        assertEquals(List.of("readStarted", "readCompleted", "channelClosed"), types(events));
        // Two characters of 200 ms, 16-bit at 16 kHz.
        await(() -> played.get() == 2 * 2 * 3200);

        events.clear();
        // A count of 1 holds the listener inside readStarted, so stopRead lands while the module
        // is still delivering; then only channelClosed is expected, no bytes beyond the first
        // read's 12800, and the first track released.
        gate[0] = new CountDownLatch(1);
        module.jsmethod_startRead(call(KEYS + ",\"text\":\"a longer text\"", null));
        await(() -> events.size() == 1);
        module.jsmethod_stopRead(call("", null));
        gate[0].countDown();
        await(() -> events.size() == 2);
        assertEquals(List.of("readStarted", "channelClosed"), types(events));
        await(() -> tracks.get(0).getState() == AudioTrack.STATE_UNINITIALIZED);
        assertEquals(2 * 2 * 3200, played.get());
    }

    /**
     * Turns JSONException into AssertionError, since the listener lambda cannot throw a checked
     * exception.
     */
    private static JSONObject newJson(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refusedStartsAndMissingListeners() throws Exception {
        List<JSONObject> events = new CopyOnWriteArrayList<>();
        module.jsmethod_addSentenceEventListener(call("", events));
        module.jsmethod_addTranscriberEventListener(call("", events));
        module.jsmethod_addReadEventListener(call("", events));
        // The sentence start lacks token, the transcriber start lacks appkey and the read has
        // empty text; each should report taskFail then channelClosed, all three listeners sharing
        // one list.
        module.jsmethod_startSentenceRecognize(call("\"appkey\":\"k\"", null));
        module.jsmethod_startTranscriberRecognize(call("\"token\":\"t\"", null));
        module.jsmethod_startRead(call(KEYS + ",\"text\":\"\"", null));
        assertEquals(expected("taskFail", 1, "channelClosed", 1, "taskFail", 1, "channelClosed", 1, "taskFail", 1,
                "channelClosed", 1), types(events));
        assertFalse(query("sentenceRecorderIsStarted").getBoolean("isStarted"));

        events.clear();
        module.jsmethod_removeSentenceEventListener(call("", null));
        module.jsmethod_removeTranscriberEventListener(call("", null));
        List<JSONObject> volumes = new CopyOnWriteArrayList<>();
        module.jsmethod_startSentenceRecognize(call(KEYS, null));
        await(() -> micDone);
        module.jsmethod_stopSentenceRecognize(call("", null));
        // Rewinds the scripted microphone so the transcription hears the speech the sentence run
        // used up.
        sample = 0;
        micDone = false;
        module.jsmethod_startTranscriberRecognize(call(KEYS, volumes));
        await(() -> micDone);
        module.jsmethod_stopTranscriberRecognize(call("", null));
        // With both listeners removed nothing reaches events, yet volume reports still arrive on
        // the start call's context.
        assertTrue(events.isEmpty());
        assertEquals("recordVolume", volumes.get(0).getString("eventType"));
    }
}
