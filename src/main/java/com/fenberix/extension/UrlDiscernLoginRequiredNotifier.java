package com.fenberix.extension;

class UrlDiscernLoginRequiredNotifier implements Runnable {
    final YayaLiteIM owner;
    final LiteIm.SpeechDiscernCallback callback;

    UrlDiscernLoginRequiredNotifier(YayaLiteIM owner, LiteIm.SpeechDiscernCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback != null) {
            callback.onSpeechDiscernFail(-1, "not login");
        }
    }
}
