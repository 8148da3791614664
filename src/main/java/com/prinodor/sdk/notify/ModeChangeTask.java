/*
 * Turns one mode-change notification into a troops mode and a flag that tells whether the local
 * account is the leader speaker. It then reports both to the video troops listener on the SDK
 * looper thread.
 */
package com.prinodor.sdk.notify;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.tlv.protocol.ModeChangeNotify;

class ModeChangeTask implements Runnable {
    final ModeChangeHandler handler;
    final ModeChangeNotify notify;

    ModeChangeTask(ModeChangeHandler handler, ModeChangeNotify notify) {
        this.handler = handler;
        this.notify = notify;
    }

    @Override
    public void run() {
        VideoTroopsRespondListener listener = ((YayaRTV) YayaRTV.getInstance()).getVideoTroopsListener();
        if (listener != null) {
            //自由模式或抢麦模式
            RTV.Mode current = RTV.Mode.Free;
            // A mode byte of 0 maps to Free, and any other value maps to Robmic; for example, 2
            // gives Robmic.
            if (notify.getMode().byteValue() == 0) {
                current = RTV.Mode.Free;
            } else {
                current = RTV.Mode.Robmic;
            }

            boolean isLeaderSp = false;

            //如果现在是在演讲模式中
            if (notify.getLeaderMode().byteValue() == 1) {
                // A leader-mode byte of 1 overrides the Free or Robmic choice made above.
                current = RTV.Mode.Leader;

                // isLeaderSp is true only when the notify's fenberix id equals the local account's
                // id; a null id leaves it false.
                if (notify.getFenberixId() != null && notify.getFenberixId().equals(AccountState.getInstance().getFenberixId())) {
                    isLeaderSp = true;
                }
            }

            listener.onTroopsModeChangeNotify(current, isLeaderSp);

        }
    }
}
