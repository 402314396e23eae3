/*
 * Stand-in for the cloud speech SDK (not served): what the recognizer's and the transcriber's
 * callbacks share, so that RecorderRequest reports it for both.
 */
package com.alibaba.idst.util;

interface RecorderCallback {
    void onTaskFailed(String msg, int code);

    void onChannelClosed(String msg, int code);

    void onVoiceData(byte[] data, int length);

    void onVoiceVolume(int volume);
}
