/*
 * Acts as the upload callback for uploadAndSendVoiceMessage. Once the file is uploaded, the voice
 * message goes to the room first, and only then is a fresh response built for the caller. A failed
 * upload sends nothing.
 */
package com.fenberix.extension;

import com.prinodor.sdk.YayaRTV;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.UploadFileRespInfo;

/**
 * Sends the uploaded file as a voice message; its md5 goes with it as the expand, so a receiver
 * can check what it downloads.
 */
class UploadAndSendVoiceCallback implements LiteIm.UploadVoiceMessageCallback {
    final YayaLiteIM owner;
    final LiteIm.UploadAndSendVoiceMessageCallBack callBack;
    final long duration;
    final String md5;

    UploadAndSendVoiceCallback(YayaLiteIM owner, LiteIm.UploadAndSendVoiceMessageCallBack callBack, long duration,
                               String md5) {
        this.owner = owner;
        this.callBack = callBack;
        this.duration = duration;
        this.md5 = md5;
    }

    @Override
    public void onUploadVoiceMessageSuccess(UploadFileRespInfo info) {
        // The md5 goes in as the expand. For example, file id "f1" and 1500 ms give "01|f1|1500|".
        YayaRTV.getInstance().sendVoiceMessage("01|" + info.getFile_id() + "|" + duration + "|", md5);
        if (callBack != null) {
            SendVoiceMessageResp resp = new SendVoiceMessageResp();
            resp.setVoiceDuration(duration);
            // voiceUrl holds the file id, not a downloadable url.
            resp.setVoiceUrl(info.getFile_id());
            resp.setResult(0);
            resp.setExpand(md5);
            resp.setMsg("发送成功");
            callBack.onSendSuccess(resp);
        }
    }

    @Override
    public void onUploadVoiceMessageFail(int code, String msg) {
        if (callBack != null) {
            callBack.onSendFail(msg);
        }
    }
}
