/*
 * Waits for the upload that sendVoiceMessage starts, then sends the voice message with the
 * caller's expand and fills the caller's response object. On success the result is 0 and voiceUrl
 * is the file id. On failure nothing is sent: the result is the upload's error code and voiceUrl
 * is the local path.
 */
package com.fenberix.extension;

import com.prinodor.sdk.YayaRTV;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.UploadFileRespInfo;

/**
 * Sends the voice message once its local file is uploaded, with the file id in place of the path.
 */
class VoiceMessageUploadCallback implements LiteIm.UploadVoiceMessageCallback {
    final YayaLiteIM owner;
    final LiteIm.SendVoiceMessageCallBack callBack;
    /**
     * Passed in by the caller and filled in here only when the upload ends.
     */
    final SendVoiceMessageResp resp;
    final long duration;
    final String voiceFile;
    final String expand;

    VoiceMessageUploadCallback(YayaLiteIM owner, LiteIm.SendVoiceMessageCallBack callBack, SendVoiceMessageResp resp,
                               long duration, String voiceFile, String expand) {
        this.owner = owner;
        this.callBack = callBack;
        this.resp = resp;
        this.duration = duration;
        this.voiceFile = voiceFile;
        this.expand = expand;
    }

    @Override
    public void onUploadVoiceMessageSuccess(UploadFileRespInfo info) {
        // For example, file id "f1" and duration 2000 give "01|f1|2000|".
        YayaRTV.getInstance().sendVoiceMessage("01|" + info.getFile_id() + "|" + duration + "|", expand);
        report(0, info.getFile_id(), "发送成功");
    }

    @Override
    public void onUploadVoiceMessageFail(int code, String msg) {
        report(code, voiceFile, msg);
    }

    /**
     * With a null callBack nothing is reported, but on success the message has still been sent.
     */
    private void report(int result, String url, String msg) {
        if (callBack != null) {
            resp.setVoiceDuration(duration);
            resp.setVoiceUrl(url);
            resp.setResult(result);
            resp.setExpand(expand);
            resp.setMsg(msg);
            callBack.onSendVoiceMessage(resp);
        }
    }
}
