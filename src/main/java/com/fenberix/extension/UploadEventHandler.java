/*
 * Takes the upload response for a finished recording and moves it onto the owner's handler thread.
 * Code 0 posts RecordFinishTask with the returned UploadResult, and any other code posts
 * RecordFailTask. A null event or a null RespInfo is only logged, and the record listener then
 * hears nothing.
 */
package com.fenberix.extension;

import com.prinodor.sdk.MLog;
import com.fenberix.extension.event.MessageEvent;
import com.fenberix.extension.event.MessageEventDispatcher;
import com.fenberix.extension.event.MessageEventListener;
import com.fenberix.extension.event.RespInfo;
import com.fenberix.extension.event.UploadResult;

class UploadEventHandler implements MessageEventListener {
    final RecordForwarder recordHandler;
    final String path;
    final long duration;

    UploadEventHandler(RecordForwarder recordHandler, String path, long duration) {
        this.recordHandler = recordHandler;
        this.path = path;
        this.duration = duration;
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        if (event != null) {
            MLog.d("YayaLiteIM", "MessageEvent:" + event.toString());
            RespInfo respInfo = event.getMessage();
            if (respInfo != null) {
                if (respInfo.getCode() == 0) {
                    final UploadResult uploadResult = (UploadResult) respInfo.getData();
                    recordHandler.owner.handler.post(new RecordFinishTask(this, uploadResult));
                } else {
                    recordHandler.owner.handler.post(new RecordFailTask(this));
                }
            } else {
                MLog.d("YayaLiteIM", "RespInfo is null");
            }
        } else {
            MLog.w("YayaLiteIM", "event is null");
        }
        // The listener under key 1 is removed after every event, even a null one, so each
        // registration handles one response.
        MessageEventDispatcher.getInstance().removeListener(1);
    }
}
