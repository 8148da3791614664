/*
 * Takes the response to an uploaded voice file and moves the outcome onto the owner's handler
 * thread. Code 0 posts UploadSuccessTask with the UploadResult, and any other code posts
 * UploadFailTask; null events and responses are only logged.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.event.MessageEvent;
import com.fenberix.extension.event.MessageEventDispatcher;
import com.fenberix.extension.event.MessageEventListener;
import com.fenberix.extension.event.RespInfo;
import com.fenberix.extension.event.UploadResult;

class UploadResultHandler implements MessageEventListener {
    final UploadTask uploader;

    UploadResultHandler(UploadTask uploader) {
        this.uploader = uploader;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        if (event != null) {
            MLog.d("YayaLiteIM", "MessageEvent:" + event.toString());
            RespInfo respInfo = event.getMessage();
            if (respInfo != null) {
                if (respInfo.getCode() == 0) {
                    final UploadResult uploadResult = (UploadResult) respInfo.getData();
                    uploader.owner.handler.post(new UploadSuccessTask(this, uploadResult));
                } else {
                    uploader.owner.handler.post(new UploadFailTask(this));
                }
            } else {
                MLog.d("YayaLiteIM", "RespInfo is null");
            }
        } else {
            MLog.w("YayaLiteIM", "event is null");
        }
        // The key 1 listener is removed after any event, so each registration serves one response
        // and the next upload must register again.
        MessageEventDispatcher.getInstance().removeListener(1);
    }
}
