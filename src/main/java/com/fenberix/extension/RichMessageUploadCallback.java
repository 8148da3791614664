/*
 * Waits for the upload that sendRichMessage starts, then sends the rich message and reports back
 * through one response object. On success the room gets the text and the payload
 * "01|fileId|duration|" with the caller's expand. On failure nothing is sent and the upload's code
 * is passed on.
 */
package com.fenberix.extension;

import com.prinodor.sdk.YayaRTV;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.UploadFileRespInfo;

/**
 * Sends the rich message once its local voice file is uploaded, with the file id in place of the
 * path.
 */
class RichMessageUploadCallback implements LiteIm.UploadVoiceMessageCallback {
    final YayaLiteIM owner;
    final LiteIm.SendRichMessageCallBack callBack;
    /**
     * Only filled in inside report, and handed to the callback once per upload outcome.
     */
    final SendRichMessageResp resp;
    final long duration;
    final String voiceFile;
    final String expand;
    final String text;

    RichMessageUploadCallback(YayaLiteIM owner, LiteIm.SendRichMessageCallBack callBack, SendRichMessageResp resp,
                              long duration, String voiceFile, String expand, String text) {
        this.owner = owner;
        this.callBack = callBack;
        this.resp = resp;
        this.duration = duration;
        this.voiceFile = voiceFile;
        this.expand = expand;
        this.text = text;
    }

    @Override
    public void onUploadVoiceMessageSuccess(UploadFileRespInfo info) {
        // For example, file id "f1" and duration 3200 give the payload "01|f1|3200|".
        YayaRTV.getInstance().sendRichMessage(text, "01|" + info.getFile_id() + "|" + duration + "|", expand);
        report(0, info.getFile_id(), "发送成功");
    }

    @Override
    public void onUploadVoiceMessageFail(int code, String msg) {
        // On failure voiceUrl keeps the local path, because there is no file id.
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
            resp.setText(text);
            callBack.onSendRichMessage(resp);
        }
    }
}
