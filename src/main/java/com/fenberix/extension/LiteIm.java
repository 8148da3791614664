/*
 * Declares the lite IM interface used for voice chat: set it up with init, record and play voice
 * files, upload them, run speech recognition, send text, voice and rich messages to the room, and
 * read received notifies back into beans. Apart from the boolean start and stop methods and the
 * three getXxxMessage readers, results arrive through the nested callback interfaces rather than
 * as return values. The shown callbacks send a voice as the payload "01|id|duration|", where id is
 * a file id or a server url.
 */
package com.fenberix.extension;

import android.content.Context;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SendTextMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.UploadFileRespInfo;

/** Lite版IM接口:录音、播放、上传、语音识别与房间内的文本/语音/富文本消息 */
public interface LiteIm {

    /** 识别语言 */
    enum LANGUAGE {
        Chinese, English, Cantonese
    }

    /** 识别结果的文字类型 */
    enum TYPE {
        SimplifiedChinese, TraditionalChinese
    }

    /** 语音文件保存时长 */
    enum DURATION {
        Permanent, OneYear, SixMonth, ThreeMonth, OneMonth, TwoWeek, OneWeek, ThreeDay, OneDay, SixHour
    }

    /** 录音音量通知,两个值都在 [0, 1] */
    interface VolumeNotifyListener {
        void onIMRecordVolumeNotify(float averageVolume, float maxVolume);
    }

    interface UploadVoiceMessageCallback {
        /**
         * info.getFile_id() is the id that goes into the "01|id|duration|" payload; for an ".amr"
         * url it is the url itself.
         */
        void onUploadVoiceMessageSuccess(UploadFileRespInfo info);

        /**
         * One code seen is -4, when the file cannot be opened.
         */
        void onUploadVoiceMessageFail(int code, String msg);
    }

    interface SendTextMessageCallBack {
        void onSendTextMessage(SendTextMessageResp resp);
    }

    interface SendVoiceMessageCallBack {
        void onSendVoiceMessage(SendVoiceMessageResp resp);
    }

    interface SendRichMessageCallBack {
        void onSendRichMessage(SendRichMessageResp resp);
    }

    interface SpeechDiscernCallback {
        void onSpeechDiscernSuccess(SpeechDiscernResp resp);

        /**
         * Codes seen are -1 when not logged in and -2 when the file is missing.
         */
        void onSpeechDiscernFail(int code, String msg);
    }

    /** The message sent carries the file's md5 as its expand. */
    interface UploadAndSendVoiceMessageCallBack {
        void onSendSuccess(SendVoiceMessageResp resp);

        void onSendFail(String msg);
    }

    /** The message sent carries the recognised text, and the file's md5 as its expand. */
    interface UploadAndSendRichMessageCallBack {
        void onSendSuccess(SendRichMessageResp resp);

        void onSendFail(String msg);
    }

    void init(Context context, RTV.Env env, String appId);

    void destroy();

    boolean startVoiceRecord(String path, RecordListener recordListener);

    /** mode 1: local file only; 2: pieces uploaded while recording, file id; 3: file id and url */
    boolean startVoiceRecord(String path, int mode, RecordListener recordListener);

    boolean stopVoiceRecord();

    boolean isRecording();

    void setVolumeNotifyListener(VolumeNotifyListener listener);

    boolean startPlayVoice(String filePath, PlayListener playListener);

    void startPlayVoiceByUrl(String url, String md5, PlayListener playListener);

    boolean stopPlayVoice();

    boolean isPlaying();

    void setMaxVoiceCacheSize(int maxSize);

    /**
     * An url ending in ".amr" is reported as already uploaded, with the url itself as the file id.
     */
    void uploadVoiceMessage(String url, UploadVoiceMessageCallback cb);

    void sendTextMessage(String text, String expand, SendTextMessageCallBack callBack);

    /**
     * The local file is uploaded first, and the message goes out with the file id in place of the
     * path; result -1 means there was no path.
     */
    void sendVoiceMessage(String voiceFile, long duration, String expand, SendVoiceMessageCallBack callBack);

    void sendRichMessage(String text, String voiceFile, long duration, String expand, SendRichMessageCallBack callBack);

    /**
     * On upload success the message is sent with the file's md5 as its expand; on failure
     * onSendFail gets the message but not the code.
     */
    void uploadAndSendVoiceMessage(String voiceFile, long duration, UploadAndSendVoiceMessageCallBack callBack);

    /**
     * Runs through speech recognition, not a plain upload: the recognised text and the server's
     * url are sent together.
     */
    void uploadAndSendRichMessage(String voiceFile, long duration, UploadAndSendRichMessageCallBack callBack);

    /**
     * Reads a received notify into a bean; a voice is read from the rich text "01|url|duration|".
     */
    TextMessage getTextMessage(TextMessageNotify msg);

    VoiceMessage getVoiceMessage(TextMessageNotify msg);

    RichMessage getRichMessage(TextMessageNotify msg);

    /**
     * speechDiscern takes a local file, and speechDiscernByUrl takes a voice that is already on a
     * server.
     */
    void speechDiscern(LANGUAGE lang, TYPE type, String filePath, DURATION duration, SpeechDiscernCallback callback);

    void speechDiscernByUrl(LANGUAGE lang, TYPE type, String url, DURATION duration, SpeechDiscernCallback callback);
}
