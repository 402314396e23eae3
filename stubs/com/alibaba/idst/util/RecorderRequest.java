/*
 * Stand-in for the cloud speech SDK (not served), whose service can't be reached from here: the
 * part that the recognizer and the transcriber share. Like the service, it keeps the settings it
 * is given and refuses a start without token or appkey (onTaskFailed, then onChannelClosed).
 * start() reports that it has started, then records the microphone (16 kHz mono PCM) on its own
 * thread: each buffer goes to onVoiceData, its level (0-100) to onVoiceVolume. The stand-in can't
 * turn sound into words, so its results are JSON built from what it heard: the sentence's index,
 * begin and end time in ms, and an empty text.
 */
package com.alibaba.idst.util;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.text.TextUtils;

abstract class RecorderRequest<C extends RecorderCallback> {

    private static final int SAMPLE_RATE = 16000;
    /** 100 ms of 16-bit mono samples. */
    private static final int BUFFER_BYTES = SAMPLE_RATE / 10 * 2;
    /** A buffer at this level or above holds sound, below it silence. */
    private static final int SOUND_LEVEL = 50;
    static final String NO_MESSAGE = "{}";

    final C callback;
    private String token;
    private String appkey;
    boolean intermediateResult;
    private boolean punctuationPrediction;
    private boolean inverseTextNormalization;
    private String customizationId;
    private String vocabularyId;

    private volatile boolean recording;
    private Thread recordThread;

    RecorderRequest(C callback) {
        this.callback = callback;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void enableIntermediateResult(boolean enable) {
        intermediateResult = enable;
    }

    public void enablePunctuationPrediction(boolean enable) {
        punctuationPrediction = enable;
    }

    public void enableInverseTextNormalization(boolean enable) {
        inverseTextNormalization = enable;
    }

    public void setCustomizationId(String customizationId) {
        this.customizationId = customizationId;
    }

    public void setVocabularyId(String vocabularyId) {
        this.vocabularyId = vocabularyId;
    }

    /** 0 when recording has started, -1 when the start was refused. */
    public int start() {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(appkey)) {
            return refuse("token and appkey are required");
        }
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(BUFFER_BYTES, AudioRecord.getMinBufferSize(SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)));
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            return refuse("the microphone can't be opened");
        }
        onStarted();
        recording = true;
        record.startRecording();
        recordThread = new Thread(() -> record(record), getClass().getSimpleName());
        recordThread.setDaemon(true);
        recordThread.start();
        return 0;
    }

    private int refuse(String reason) {
        String msg = "{\"message\":\"" + reason + "\"}";
        callback.onTaskFailed(msg, -1);
        callback.onChannelClosed(msg, 0);
        return -1;
    }

    private void record(AudioRecord record) {
        byte[] buffer = new byte[BUFFER_BYTES];
        long heardBytes = 0;
        String failure = null;
        while (recording) {
            int length = record.read(buffer, 0, buffer.length);
            if (length < 0) {
                failure = "{\"message\":\"recording failed: " + length + "\"}";
                break;
            }
            if (length == 0) {
                continue;
            }
            long beginMs = heardBytes * 1000 / 2 / SAMPLE_RATE;
            heardBytes += length;
            int level = level(buffer, length);
            callback.onVoiceData(buffer, length);
            callback.onVoiceVolume(level);
            onHeard(level >= SOUND_LEVEL, beginMs, heardBytes * 1000 / 2 / SAMPLE_RATE);
        }
        record.stop();
        record.release();
        if (failure != null) {
            callback.onTaskFailed(failure, -1);
        } else {
            onStopped();
        }
        callback.onChannelClosed(NO_MESSAGE, 0);
    }

    /** Ends the recording; the last events are reported before it returns. */
    public int stop() {
        recording = false;
        if (recordThread != null) {
            try {
                recordThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            recordThread = null;
        }
        return 0;
    }

    /** The buffer's loudness, 0 for silence to 100 for full scale, on a dB scale. */
    private static int level(byte[] data, int length) {
        double sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            short sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += sample * sample;
        }
        double rms = Math.sqrt(sum / Math.max(1, length / 2));
        return rms < 1 ? 0 : (int) Math.min(100, 20 * Math.log10(rms) * 100 / (20 * Math.log10(32768)));
    }

    static String sentence(int index, long beginMs, long endMs) {
        return "{\"index\":" + index + ",\"begin_time\":" + beginMs + ",\"end_time\":" + endMs + ",\"text\":\"\"}";
    }

    abstract void onStarted();

    /** One buffer from beginMs to endMs: sound or silence. */
    abstract void onHeard(boolean sound, long beginMs, long endMs);

    abstract void onStopped();
}
