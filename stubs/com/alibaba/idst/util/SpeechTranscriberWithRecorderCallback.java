/*
 * Stand-in for the cloud speech SDK (not served), whose service can't be reached from here. See
 * RecorderRequest and SpeechSynthesizer for what it does in place of the service.
 */
package com.alibaba.idst.util;

public interface SpeechTranscriberWithRecorderCallback extends RecorderCallback {
    void onTranscriptionStarted(String msg, int code);

    void onTranscriptionCompleted(String msg, int code);

    void onTranscriptionResultChanged(String msg, int code);

    void onSentenceBegin(String msg, int code);

    void onSentenceEnd(String msg, int code);
}
