package com.fenberix.extension;

/**
 * The not-logged-in answer of speechDiscernByUrl: the same as LoginRequiredNotifier's.
 */
class UrlDiscernLoginRequiredNotifier extends LoginRequiredNotifier {

    UrlDiscernLoginRequiredNotifier(YayaLiteIM owner, LiteIm.SpeechDiscernCallback callback) {
        super(owner, callback);
    }
}
