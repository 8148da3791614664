/*
 * Runs on the SDK looper and forwards one mic-state notification to the video troops listener,
 * together with the current troops id from AccountManager. Nothing happens when no listener is
 * registered.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;

class MicStateTask implements Runnable {
    final MicStateHandler handler;
    final MicStateNotify notify;

    MicStateTask(MicStateHandler handler, MicStateNotify notify) {
        this.handler = handler;
        this.notify = notify;
    }

    @Override
    public void run() {
        VideoTroopsRespondListener listener = ((YayaRTV) YayaRTV.getInstance()).getVideoTroopsListener();
        if (listener != null) {
            // The troops id is read when the task runs, not when the signal arrived.
            listener.onMicStateChangeNotify(AccountManager.getInstance().getTroopsId(), notify.getFenberixId(), notify.getUserInfo(), notify.getActionType());
        }

    }
}
