/*
 * Delivers one parsed speech discern response to the owner's discernCallback, choosing the success
 * or failure callback by the response's result code.
 */
package com.fenberix.extension;

import com.fenberix.extension.model.SpeechDiscernResp;

class SpeechResultTask implements Runnable {
    final YayaLiteIM.SpeechDiscernResponseCallback owner;
    final SpeechDiscernResp result;

    SpeechResultTask(YayaLiteIM.SpeechDiscernResponseCallback delegate, SpeechDiscernResp discernResp){
        owner = delegate;
        result = discernResp;
    }

    @Override
    public void run() {
        // A result of 0 means success; any other value, say 5, is passed on as the failure code
        // together with the response's msg, narrowed to int by intValue.
        if (result.getResult().longValue() == 0) {
            owner.discernCallback.onSpeechDiscernSuccess(result);
        } else {
            owner.discernCallback.onSpeechDiscernFail(result.getResult().intValue(),
                    result.getMsg());
        }
    }
}
