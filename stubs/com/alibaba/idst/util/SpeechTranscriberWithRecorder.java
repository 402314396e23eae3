/*
 * Stand-in for the cloud speech SDK's real-time transcriber (not served; its service can't be
 * reached). It records as RecorderRequest says. A sentence begins when sound rises out of silence
 * and ends after maxSentenceSilence ms of silence; result-changed is reported while sound goes on
 * when intermediate results are enabled. stop() ends the open sentence, then reports completed and
 * the channel closed.
 */
package com.alibaba.idst.util;

public class SpeechTranscriberWithRecorder extends RecorderRequest<SpeechTranscriberWithRecorderCallback> {

    private int maxSentenceSilence;
    private String params;
    private int sentenceIndex;
    private boolean inSentence;
    private long sentenceBegin;
    private long lastSound;

    SpeechTranscriberWithRecorder(SpeechTranscriberWithRecorderCallback callback) {
        super(callback);
    }

    public void setMaxSentenceSilence(int ms) {
        maxSentenceSilence = ms;
    }

    public void setParams(String params) {
        this.params = params;
    }

    @Override
    void onStarted() {
        sentenceIndex = 0;
        inSentence = false;
        callback.onTranscriptionStarted(NO_MESSAGE, 0);
    }

    @Override
    void onHeard(boolean sound, long beginMs, long endMs) {
        if (sound) {
            if (!inSentence) {
                inSentence = true;
                sentenceIndex++;
                sentenceBegin = beginMs;
                callback.onSentenceBegin(sentence(sentenceIndex, sentenceBegin, beginMs), 0);
            }
            lastSound = endMs;
            if (intermediateResult) {
                callback.onTranscriptionResultChanged(sentence(sentenceIndex, sentenceBegin, lastSound), 0);
            }
        } else if (inSentence && endMs - lastSound >= maxSentenceSilence) {
            endSentence();
        }
    }

    private void endSentence() {
        inSentence = false;
        callback.onSentenceEnd(sentence(sentenceIndex, sentenceBegin, lastSound), 0);
    }

    @Override
    void onStopped() {
        if (inSentence) {
            endSentence();
        }
        callback.onTranscriptionCompleted(NO_MESSAGE, 0);
    }
}
