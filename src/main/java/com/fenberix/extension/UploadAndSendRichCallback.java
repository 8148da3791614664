/*
 * Acts as the recognition callback for uploadAndSendRichMessage. The voice file is not uploaded
 * separately: the recognition server's url stands in for a file id. After a success the rich
 * message goes to the room first, and only then is a new response built for the caller. A failure
 * sends nothing.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaRTV;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SpeechDiscernResp;

/**
 * The recognition server keeps the voice it was sent and answers its text and url: these are sent
 * as a rich message, with the file's md5 as the expand.
 */
class UploadAndSendRichCallback implements LiteIm.SpeechDiscernCallback {
    final YayaLiteIM owner;
    final LiteIm.UploadAndSendRichMessageCallBack callBack;
    final String voiceFile;
    final long duration;
    final String md5;

    UploadAndSendRichCallback(YayaLiteIM owner, LiteIm.UploadAndSendRichMessageCallBack callBack, String voiceFile,
                              long duration, String md5) {
        this.owner = owner;
        this.callBack = callBack;
        this.voiceFile = voiceFile;
        this.duration = duration;
        this.md5 = md5;
    }

    @Override
    public void onSpeechDiscernSuccess(SpeechDiscernResp resp) {
        // Logs the local file and the url it was kept under.
        MLog.d("YayaLiteIM", "discerned " + voiceFile + ": " + resp.getUrl());
        // Uses resp.getUrl() where the other senders use a file id, so the payload looks like
        // "01|<server url>|3200|" for 3200.
        YayaRTV.getInstance().sendRichMessage(resp.getContent(), "01|" + resp.getUrl() + "|" + duration + "|", md5);
        if (callBack != null) {
            SendRichMessageResp sent = new SendRichMessageResp();
            sent.setVoiceDuration(duration);
            sent.setVoiceUrl(resp.getUrl());
            sent.setResult(0);
            sent.setExpand(md5);
            sent.setMsg("发送成功");
            // The text is the recognised content, not anything the caller passed.
            sent.setText(resp.getContent());
            callBack.onSendSuccess(sent);
        }
    }

    @Override
    public void onSpeechDiscernFail(int code, String msg) {
        if (callBack != null) {
            callBack.onSendFail(msg);
        }
    }
}
