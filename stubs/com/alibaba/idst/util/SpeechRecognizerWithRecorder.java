/*
 * Stand-in for the cloud speech SDK's one-sentence recognizer (not served; its service can't be
 * reached). It records as RecorderRequest says; the sentence runs from the first sound to the last,
 * result-changed is reported while sound goes on when intermediate results are enabled, and stop()
 * reports it completed, then the channel closed. The voice detection settings are kept only.
 */
package com.alibaba.idst.util;

public class SpeechRecognizerWithRecorder extends RecorderRequest<SpeechRecognizerWithRecorderCallback> {

    private boolean voiceDetection;
    private int maxStartSilence;
    private int maxEndSilence;
    private long sentenceBegin;
    private long sentenceEnd;

    SpeechRecognizerWithRecorder(SpeechRecognizerWithRecorderCallback callback) {
        super(callback);
    }

    public void enableVoiceDetection(boolean enable) {
        voiceDetection = enable;
    }

    public void setMaxStartSilence(int ms) {
        maxStartSilence = ms;
    }

    public void setMaxEndSilence(int ms) {
        maxEndSilence = ms;
    }

    @Override
    void onStarted() {
        sentenceBegin = -1;
        sentenceEnd = 0;
        callback.onRecognizedStarted(NO_MESSAGE, 0);
    }

    @Override
    void onHeard(boolean sound, long beginMs, long endMs) {
        if (!sound) {
            return;
        }
        if (sentenceBegin < 0) {
            sentenceBegin = beginMs;
        }
        sentenceEnd = endMs;
        if (intermediateResult) {
            callback.onRecognizedResultChanged(sentence(1, sentenceBegin, sentenceEnd), 0);
        }
    }

    @Override
    void onStopped() {
        callback.onRecognizedCompleted(sentence(1, Math.max(0, sentenceBegin), sentenceEnd), 0);
    }
}
