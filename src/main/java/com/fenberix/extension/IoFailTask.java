/*
 * Runnable carrying an IOException; when run, it reports failure code -2 with the exception's
 * message to the owner's discernCallback, keeping I/O errors apart from the -3 and -4 cases.
 */
package com.fenberix.extension;

import java.io.IOException;

class IoFailTask implements Runnable {
    final YayaLiteIM.SpeechDiscernResponseCallback owner;
    final IOException exception;

    IoFailTask(YayaLiteIM.SpeechDiscernResponseCallback delegate, IOException e){
        owner = delegate;
        exception = e;
    }

    @Override
    public void run() {
        owner.discernCallback.onSpeechDiscernFail(-2, exception.getMessage());
    }
}
