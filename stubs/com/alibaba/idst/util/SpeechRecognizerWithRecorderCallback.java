/*
 * Stand-in for the cloud speech SDK (not served), whose service can't be reached from here. See
 * RecorderRequest and SpeechSynthesizer for what it does in place of the service.
 */
package com.alibaba.idst.util;

public interface SpeechRecognizerWithRecorderCallback extends RecorderCallback {
    void onRecognizedStarted(String msg, int code);

    void onRecognizedResultChanged(String msg, int code);

    void onRecognizedCompleted(String msg, int code);
}
