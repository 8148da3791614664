/*
 * Runnable that, when run, reports a speech discern failure with code -4 and message "bad
 * response" to the owner's discernCallback.
 */
package com.fenberix.extension;

class BadResponseTask implements Runnable {
    final YayaLiteIM.SpeechDiscernResponseCallback owner;

    BadResponseTask(YayaLiteIM.SpeechDiscernResponseCallback delegate){
        owner = delegate;
    }

    @Override
    public void run() {
        owner.discernCallback.onSpeechDiscernFail(-4, "bad response");
    }
}
