/*
 * Stand-in for the cloud speech SDK (not served), whose service can't be reached from here. See
 * RecorderRequest and SpeechSynthesizer for what it does in place of the service.
 */
package com.alibaba.idst.util;

public interface SpeechSynthesizerCallback {
    void onSynthesisStarted(String msg, int code);

    void onSynthesisCompleted(String msg, int code);

    void onBinaryReceived(byte[] data, int length);

    void onTaskFailed(String msg, int code);

    void onChannelClosed(String msg, int code);
}
