/*
 * When run, reports failure code -3 with the fixed message "null response" through the owner's
 * discernCallback; the task carries no other data.
 */
package com.fenberix.extension;

class NullResponseTask implements Runnable {
    final YayaLiteIM.SpeechDiscernResponseCallback owner;

    NullResponseTask(YayaLiteIM.SpeechDiscernResponseCallback delegate){
        owner = delegate;
    }

    @Override
    public void run() {
        owner.discernCallback.onSpeechDiscernFail(-3, "null response");
    }
}
