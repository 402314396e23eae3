package com.dorrobex.aliyunnlsmodule;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the synthesizer's audio chunks in the order they arrive, as 16 kHz mono 16-bit PCM, the
 * synthesizer's default. A playback thread starts with the first chunk and ends on stopPlay.
 */
public class AudioPlayer {

    private static final int SAMPLE_RATE = 16000;

    private final LinkedBlockingQueue<byte[]> mQueue = new LinkedBlockingQueue<>();
    private Thread mPlayThread;

    public synchronized void setAudioData(byte[] data) {
        mQueue.offer(data);
        if (mPlayThread == null) {
            mPlayThread = new Thread(this::play, "AudioPlayer");
            mPlayThread.setDaemon(true);
            mPlayThread.start();
        }
    }

    private void play() {
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
        track.play();
        try {
            while (!Thread.currentThread().isInterrupted()) {
                byte[] chunk = mQueue.take();
                track.write(chunk, 0, chunk.length);
            }
        } catch (InterruptedException e) {
            // stopPlay ends the playback.
        } finally {
            track.pause();
            track.flush();
            track.release();
        }
    }

    /**
     * Stops the playback and drops the chunks that are still queued.
     */
    public synchronized void stopPlay() {
        mQueue.clear();
        if (mPlayThread != null) {
            mPlayThread.interrupt();
            mPlayThread = null;
        }
    }
}
