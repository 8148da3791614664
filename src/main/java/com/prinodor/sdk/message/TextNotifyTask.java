/*
 * Runs on the SDK looper thread and forwards one text message notification to the listener
 * currently registered on the YayaRTV singleton.
 */
package com.prinodor.sdk.message;

import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;

class TextNotifyTask implements Runnable {
    final HandlerTextNotifier owner;
    final TextMessageNotify notify;

    TextNotifyTask(HandlerTextNotifier handlerTextNotifier, TextMessageNotify msg){
        owner = handlerTextNotifier;
        notify = msg;
    }

    @Override
    public void run() {
        YayaRTV rtv = (YayaRTV) YayaRTV.getInstance();
        // The listener is looked up when the task runs, not when it was posted; if none is set at
        // that moment, the notification is dropped.
        VideoTroopsRespondListener listener = rtv.getRespondListener();
        if (null != listener) {
            listener.onTextMessageNotify(notify);
        }
    }
}
