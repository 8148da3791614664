/*
 * Tells a speech-recognition callback, on run, that the request failed because no one is logged
 * in: code -1, "not login". UrlDiscernLoginRequiredNotifier reuses this answer unchanged.
 */
package com.fenberix.extension;

class LoginRequiredNotifier implements Runnable {
    final YayaLiteIM owner;
    final LiteIm.SpeechDiscernCallback callback;

    LoginRequiredNotifier(YayaLiteIM owner, LiteIm.SpeechDiscernCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Posted whether or not there is a callback.
        if (callback != null) {
            callback.onSpeechDiscernFail(-1, "not login");
        }
    }
}
