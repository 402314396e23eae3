/*
 * Stand-in for the cloud speech SDK's synthesizer (not served; its service can't be reached). It
 * keeps the settings it is given and refuses a start without token, appkey or text as the service
 * would: onTaskFailed, then onChannelClosed. It can't speak, so on its own thread it makes 16-bit
 * mono PCM at sampleRate from the text: a short tone for each letter or digit and a pause for any
 * other character, loudness from volume, pitch from pitchRate, length from speechRate. It reports
 * started, hands one chunk a character to onBinaryReceived, then reports completed and the channel
 * closed. stop() ends it early: the channel is closed without completion.
 */
package com.alibaba.idst.util;

import android.text.TextUtils;

public class SpeechSynthesizer {

    private static final String NO_MESSAGE = "{}";
    /** Length of one character at speechRate 0. */
    private static final int CHARACTER_MS = 200;

    private final SpeechSynthesizerCallback callback;
    private String appkey;
    private String token;
    private String text;
    private String format;
    private String voice;
    private int volume = 50;
    private int speechRate;
    private String sampleRate = "16000";
    private int pitchRate;
    private int method;
    private String params;
    private volatile boolean running;

    SpeechSynthesizer(SpeechSynthesizerCallback callback) {
        this.callback = callback;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    /** 0 to 100. */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /** -500 to 500: each 500 halves or doubles the speed. */
    public void setSpeechRate(int speechRate) {
        this.speechRate = speechRate;
    }

    public void setSampleRate(String sampleRate) {
        this.sampleRate = sampleRate;
    }

    /** -500 to 500: each 500 lowers or raises the pitch an octave. */
    public void setPitchRate(int pitchRate) {
        this.pitchRate = pitchRate;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setParams(String params) {
        this.params = params;
    }

    /** 0 when synthesis has started, -1 when the start was refused. */
    public int start() {
        int rate;
        try {
            rate = Integer.parseInt(sampleRate);
        } catch (NumberFormatException e) {
            rate = 0;
        }
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(appkey) || TextUtils.isEmpty(text) || rate <= 0) {
            String msg = "{\"message\":\"token, appkey, text and sampleRate are required\"}";
            callback.onTaskFailed(msg, -1);
            callback.onChannelClosed(msg, 0);
            return -1;
        }
        running = true;
        final int samplesPerSecond = rate;
        Thread thread = new Thread(() -> synthesize(samplesPerSecond), "SpeechSynthesizer");
        thread.setDaemon(true);
        thread.start();
        return 0;
    }

    private void synthesize(int rate) {
        callback.onSynthesisStarted(NO_MESSAGE, 0);
        int samples = (int) (rate * CHARACTER_MS / 1000 * Math.pow(2, -speechRate / 500.0));
        double amplitude = 32767 * Math.max(0, Math.min(100, volume)) / 100.0;
        double pitch = Math.pow(2, pitchRate / 500.0);
        for (int i = 0; i < text.length() && running; i++) {
            char c = text.charAt(i);
            // Each character has its own tone, between 200 and 580 Hz before the pitch is applied.
            double frequency = Character.isLetterOrDigit(c) ? (200 + c % 20 * 20) * pitch : 0;
            byte[] chunk = new byte[samples * 2];
            for (int s = 0; s < samples; s++) {
                short value = (short) (amplitude * Math.sin(2 * Math.PI * frequency * s / rate));
                chunk[2 * s] = (byte) value;
                chunk[2 * s + 1] = (byte) (value >> 8);
            }
            callback.onBinaryReceived(chunk, chunk.length);
        }
        if (running) {
            running = false;
            callback.onSynthesisCompleted(NO_MESSAGE, 0);
        }
        callback.onChannelClosed(NO_MESSAGE, 0);
    }

    public int stop() {
        running = false;
        return 0;
    }
}
