/*
 * Bridges three speech services of the speech SDK to script calls from the web view: one-sentence
 * recognition from the microphone, continuous transcription from the microphone, and
 * text-to-speech with local playback. Each service keeps one SDK object in a field. A start call
 * stops the old object, builds a new one with an event callback, copies options from the call's
 * parameters and starts it, and the matching stop call acts on whatever the field holds. SDK
 * callbacks update shared status and volume fields and forward events as JSON through the two
 * callback helpers. Events go to the context saved by the matching add...Listener call. Status and
 * volume queries only read those fields.
 */
package com.dorrobex.aliyunnlsmodule;

import android.text.TextUtils;

import com.alibaba.idst.util.NlsClient;
import com.alibaba.idst.util.SpeechRecognizerWithRecorder;
import com.alibaba.idst.util.SpeechRecognizerWithRecorderCallback;
import com.alibaba.idst.util.SpeechSynthesizer;
import com.alibaba.idst.util.SpeechSynthesizerCallback;
import com.alibaba.idst.util.SpeechTranscriberWithRecorder;
import com.alibaba.idst.util.SpeechTranscriberWithRecorderCallback;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

public class AliyunNLSModule extends UZModule {

    /**
     * Each service has one object at a time. Stop calls act on whatever is stored here, so every
     * start assigns it before starting.
     */
    private SpeechRecognizerWithRecorder speechRecognizer;
    private SpeechSynthesizer speechSynthesizer;
    private SpeechTranscriberWithRecorder speechTranscriber;

    /**
     * The listener contexts are saved once and answered on every later event, with success(...,
     * false) each time. Adding again replaces the previous listener, so each service has at most
     * one. While a field is null, events for that service are dropped and no error is raised.
     */
    private UZModuleContext mSentenceEventListener;
    private UZModuleContext transcriberContext;
    private UZModuleContext mReadModuleContext;

    /**
     * Written only from the SDK callbacks, true on the start event and false on completion,
     * failure or close. A start call does not set it, so it stays false until the SDK reports the
     * start.
     */
    private boolean sentenceRecorderIsStarted = false;
    private boolean transcriberRecorderIsStarted = false;
    /**
     * Last volume reported by each recorder. A new session does not reset it, so it keeps the old
     * value until the next volume event.
     */
    private int sentenceRecorderVoiceVolume = 0;
    private int transcriberRecorderVoiceVolume = 0;
    /**
     * Created once and never reassigned in this class, so the start methods always build from the
     * same client.
     */
    private NlsClient client = new NlsClient();
    /**
     * One player is shared by every synthesis request. Chunks from a new request go to the same
     * object that an earlier stopRead or failure stopped.
     */
    private AudioPlayer mPlayer = new AudioPlayer();

    public AliyunNLSModule(UZWebView webView) {
        super(webView);
    }

    /**
     * 创建SpeechRecognizer对象
     */
    public void jsmethod_startSentenceRecognize(final UZModuleContext uzContext) {
        if (client != null) {
            // Each start builds a new recognizer and replaces the field. Stop only reaches the
            // one in the field, so an earlier one is stopped before it is replaced.
            if (speechRecognizer != null) {
                speechRecognizer.stop();
            }
            // The callback object is an inner class, so it writes this instance's flag and volume
            // fields directly.
            speechRecognizer = client.createRecognizerWithRecorder(new SentenceRecognizerCallback());
            String token = uzContext.optString("token");
            speechRecognizer.setToken(token);

            String appkey = uzContext.optString("appkey");
            speechRecognizer.setAppkey(appkey);
            // 设置返回中间结果
            speechRecognizer.enableIntermediateResult(uzContext.optBoolean("intermediate"));

            // 设置是否输出标点符号
            speechRecognizer.enablePunctuationPrediction(uzContext.optBoolean("punctuation"));

            // 设置是否开启逆文本规范化（ITN）
            speechRecognizer.enableInverseTextNormalization(uzContext.optBoolean("ITN"));

            // 设置是否打开语音检测功能
            speechRecognizer.enableVoiceDetection(uzContext.optBoolean("voiceDetection"));

            // Both silence limits fall back to 3000 when the caller omits the key. Any value the
            // caller gives is passed through unchanged.
            speechRecognizer.setMaxStartSilence(uzContext.optInt("maxStartSilence", 3000));
            speechRecognizer.setMaxEndSilence(uzContext.optInt("maxEndSilence", 3000));

            // 设置定制模型和词表
            speechRecognizer.setCustomizationId(uzContext.optString("customizationId"));
            speechRecognizer.setVocabularyId(uzContext.optString("vocabularyId"));
            // Start comes last so that all settings are applied first. Events then arrive through
            // SentenceRecognizerCallback, not as a return value.
            speechRecognizer.start();
        }
    }

    /**
     * Builds the event payload. For example, eventType "recognizedCompleted" with result msg gives
     * {"eventType":"recognizedCompleted","result":msg}. A null or empty result leaves out the
     * "result" key, so the script sees only the event type. JSON errors are printed and the event
     * is dropped.
     */
    public void callback(UZModuleContext uzContext, String eventType, String result) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType", eventType);
            if (!TextUtils.isEmpty(result)) {
                ret.put("result", result);
            }
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止一句话识别
     */
    public void jsmethod_stopSentenceRecognize(final UZModuleContext uzContext) {
        // Does nothing if no recognizer was ever started. The flag is cleared later by the SDK's
        // completion or close event, not here.
        if (speechRecognizer != null) {
            speechRecognizer.stop();
        }
    }

    /**
     * Reports the flag that SentenceRecognizerCallback maintains. It is true only between the SDK's
     * start event and its completion, failure or close.
     */
    public void jsmethod_sentenceRecorderIsStarted(UZModuleContext uzModuleContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("isStarted", sentenceRecorderIsStarted);
            uzModuleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the cached value that SentenceRecognizerCallback.onVoiceVolume stores. For sentence
     * recognition the volume is never pushed as an event, so polling this method is the only way
     * to get it.
     */
    public void jsmethod_sentenceRecorderVoiceVolume(UZModuleContext uzContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("volume", sentenceRecorderVoiceVolume);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_addSentenceEventListener(UZModuleContext uzContext) {
        this.mSentenceEventListener = uzContext;
    }

    /**
     * The argument is ignored. Any caller clears the one registered listener.
     */
    public void jsmethod_removeSentenceEventListener(UZModuleContext uzContext) {
        this.mSentenceEventListener = null;
    }


    /**
     * 实时语音转写接口
     */
    public void jsmethod_startTranscriberRecognize(final UZModuleContext uzContext) {
        if (client != null) {
            if (speechTranscriber != null) {
                speechTranscriber.stop();
            }
            // Unlike sentence recognition, transcription events are built inline and capture
            // uzContext, the context of this start call.
            speechTranscriber = client.createTranscriberWithRecorder(new SpeechTranscriberWithRecorderCallback() {
                public void onVoiceData(byte[] voiceData, int length) {

                }

                // The volume is cached for polling and also pushed as a recordVolume event to the
                // start call's context, not to transcriberContext. It is therefore delivered even
                // when no transcriber listener is registered.
                public void onVoiceVolume(int volume) {
                    transcriberRecorderVoiceVolume = volume;
                    callback(uzContext, volume);
                }

                // Started, begin, failure and close events pass null, so their payloads hold only
                // eventType. Completed, result-changed and sentence-end events carry the SDK
                // message.
                public void onTranscriptionStarted(String msg, int code) {
                    transcriberRecorderIsStarted = true;
                    if (transcriberContext != null) {
                        callback(transcriberContext, "transcriptionStarted", null);
                    }
                }

                public void onTranscriptionCompleted(String msg, int code) {
                    transcriberRecorderIsStarted = false;
                    if (transcriberContext != null) {
                        callback(transcriberContext, "transcriptionCompleted", msg);
                    }
                }

                public void onTranscriptionResultChanged(String msg, int code) {
                    if (transcriberContext != null) {
                        callback(transcriberContext, "transcriptionResultChanged", msg);
                    }
                }

                public void onSentenceBegin(String msg, int code) {
                    if (transcriberContext != null) {
                        callback(transcriberContext, "sentenceBegin", null);
                    }
                }

                public void onSentenceEnd(String msg, int code) {
                    if (transcriberContext != null) {
                        callback(transcriberContext, "sentenceEnd", msg);
                    }
                }

                // Failure, completion and close each clear the started flag, so any of them ends a
                // session for transcriberRecorderIsStarted.
                public void onTaskFailed(String msg, int code) {
                    transcriberRecorderIsStarted = false;
                    if (transcriberContext != null) {
                        callback(transcriberContext, "taskFail", null);
                    }
                }

                public void onChannelClosed(String msg, int code) {
                    transcriberRecorderIsStarted = false;
                    if (transcriberContext != null) {
                        callback(transcriberContext, "channelClosed", null);
                    }
                }
            });
            speechTranscriber.setAppkey(uzContext.optString("appkey"));

            String token = uzContext.optString("token");
            speechTranscriber.setToken(token);

            // 设置返回中间结果
            speechTranscriber.enableIntermediateResult(uzContext.optBoolean("intermediate"));

            // 设置是否输出标点符号
            speechTranscriber.enablePunctuationPrediction(uzContext.optBoolean("punctuation"));

            // 设置是否开启逆文本规范化（ITN）
            speechTranscriber.enableInverseTextNormalization(uzContext.optBoolean("ITN"));


            // 设置句子间最大静音时长，默认200毫秒
            speechTranscriber.setMaxSentenceSilence(uzContext.optInt("maxSentenceSilence", 200));

            // 设置定制模型和词表
            speechTranscriber.setCustomizationId(uzContext.optString("customizationId"));
            speechTranscriber.setVocabularyId(uzContext.optString("vocabularyId"));

            // Params are forwarded only when the value is a JSON object. Any other type is ignored.
            if (uzContext.optJSONObject("params") != null) {
                speechTranscriber.setParams(uzContext.optJSONObject("params").toString());
            }
            // Starts only after appkey, token, options and params are set.
            speechTranscriber.start();
        }
    }

    /**
     * Overload used only for volume. For example, volume 42 gives
     * {"eventType":"recordVolume","volume":42}.
     */
    public void callback(UZModuleContext uzModuleContext, int volume) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("eventType", "recordVolume");
            ret.put("volume", volume);
            uzModuleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the object in the field. The started flag is left to the SDK's completion, failure or
     * close event.
     */
    public void jsmethod_stopTranscriberRecognize(UZModuleContext uzModuleContext) {
        if (speechTranscriber != null) {
            speechTranscriber.stop();
        }
    }

    /**
     * Returns the flag kept by the transcriber callback. A start call alone does not make it true.
     */
    public void jsmethod_transcriberRecorderIsStarted(UZModuleContext uzContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("isStarted", transcriberRecorderIsStarted);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void jsmethod_transcriberRecorderVoiceVolume(UZModuleContext uzContext) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("volume", transcriberRecorderVoiceVolume);
            uzContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void jsmethod_addTranscriberEventListener(UZModuleContext uzContext) {
        transcriberContext = uzContext;
    }

    public void jsmethod_removeTranscriberEventListener(UZModuleContext uzContext) {
        transcriberContext = null;
    }

    /**
     * 创建SpeechSynthesizer对象并监听回调
     */
    public void jsmethod_startRead(final UZModuleContext uzContext) {
        // Unlike the two recognizers, this path has no client null check. It stops the previous
        // synthesizer but not the player, so buffered audio from the previous text is not cleared
        // here.
        if (speechSynthesizer != null) {
            speechSynthesizer.stop();
        }
        speechSynthesizer = client.createSynthesizerRequest(new SpeechSynthesizerCallback() {
            // 开始合成回调
            public void onSynthesisStarted(String msg, int code) {
                if (mReadModuleContext != null) {
                    callback(mReadModuleContext, "readStarted", null);
                }
            }

            // 语音合成结束
            public void onSynthesisCompleted(String msg, int code) {
                if (mReadModuleContext != null) {
                    callback(mReadModuleContext, "readCompleted", null);
                }
            }

            // 合成数据和长度
            public void onBinaryReceived(byte[] audioData, int length) {
                // Each received chunk goes straight to the shared player. The events sent to the
                // script report only start, completion, failure and close, never the audio.
                if (mPlayer != null) {
                    mPlayer.setAudioData(audioData);
                }
            }

            // On failure the player is stopped as well as the event being sent. On normal
            // completion and close the player is left running.
            public void onTaskFailed(String msg, int code) {
                if (mReadModuleContext != null) {
                    callback(mReadModuleContext, "taskFail", null);
                }
                if (mPlayer != null) {
                    mPlayer.stopPlay();
                }


            }

            public void onChannelClosed(String msg, int code) {
                if (mReadModuleContext != null) {
                    callback(mReadModuleContext, "channelClosed", null);
                }
            }
        });
        speechSynthesizer.setAppkey(uzContext.optString("appkey"));

        // 设置token
        speechSynthesizer.setToken(uzContext.optString("token"));

        // 设置要合成音频的文本
        speechSynthesizer.setText(uzContext.optString("text"));

        // 设置返回音频的编码格式
        speechSynthesizer.setFormat(uzContext.optString("format", "pcm"));

        // 设置发音人
        speechSynthesizer.setVoice(uzContext.optString("voice", "xiaoyun"));

        // 设置合成音频的音量
        speechSynthesizer.setVolume(uzContext.optInt("volume", 50));

        // 设置合成音频的语速
        speechSynthesizer.setSpeechRate(uzContext.optInt("speechRate", 0));

        // 设置返回音频的采样率
        speechSynthesizer.setSampleRate(uzContext.optString("sampleRate", "16000"));

        // 设置合成音频的音调
        speechSynthesizer.setPitchRate(uzContext.optInt("pitchRate", 0));

        // 设置合成方法
        speechSynthesizer.setMethod(uzContext.optInt("method", 0));

        // As with transcription, params are forwarded only when the value is a JSON object, and
        // the object is serialized to a string.
        if (uzContext.optJSONObject("params") != null) {
            speechSynthesizer.setParams(uzContext.optJSONObject("params").toString());
        }

        speechSynthesizer.start();

    }

    /**
     * Stops the request and then the player. Stopping the request alone would leave received audio
     * playing.
     */
    public void jsmethod_stopRead(UZModuleContext uzContext) {
        if (speechSynthesizer != null) {
            speechSynthesizer.stop();
        }
        if (mPlayer != null) {
            mPlayer.stopPlay();
        }
    }

    /**
     * A read listener only receives lifecycle events. The audio itself goes to the player whether
     * or not a listener is set.
     */
    public void jsmethod_addReadEventListener(UZModuleContext uzContext) {
        mReadModuleContext = uzContext;
    }

    public void jsmethod_removeReadEventListener(UZModuleContext uzContext) {
        mReadModuleContext = null;
    }

    /**
     * Event handler for sentence recognition. Each start call gets a fresh instance, but every
     * instance writes the same outer fields.
     */
    class SentenceRecognizerCallback implements SpeechRecognizerWithRecorderCallback {

        /**
         * Sends "recordStart" here, while transcription sends "transcriptionStarted", so scripts
         * must match on the event name of each service.
         */
        public void onRecognizedStarted(String msg, int code) {
            sentenceRecorderIsStarted = true;
            if (mSentenceEventListener != null) {
                callback(mSentenceEventListener, "recordStart", null);
            }
        }


        /**
         * Failure sends no message text, only the event type.
         */
        public void onTaskFailed(String msg, int code) {
            sentenceRecorderIsStarted = false;
            if (mSentenceEventListener != null) {
                callback(mSentenceEventListener, "taskFail", null);
            }
        }

        public void onRecognizedResultChanged(String msg, int code) {
            if (mSentenceEventListener != null) {
                callback(mSentenceEventListener, "recognizedResultChanged", msg);
            }
        }

        /**
         * Completion, failure and close all clear the flag. Unlike the transcriber, close here
         * forwards the SDK message.
         */
        public void onRecognizedCompleted(String msg, int code) {
            sentenceRecorderIsStarted = false;
            if (mSentenceEventListener != null) {
                callback(mSentenceEventListener, "recognizedCompleted", msg);
            }
        }


        public void onChannelClosed(String msg, int code) {
            sentenceRecorderIsStarted = false;
            if (mSentenceEventListener != null) {
                callback(mSentenceEventListener, "channelClosed", msg);
            }
        }

        /**
         * Raw microphone data is ignored. Only the volume and the text events reach the script.
         */
        public void onVoiceData(byte[] voiceData, int length) {
        }

        /**
         * The volume is stored but not forwarded, unlike the transcriber's onVoiceVolume.
         */
        public void onVoiceVolume(int volume) {
            sentenceRecorderVoiceVolume = volume;
        }
    }
}
