/*
 * Reports to a speech-recognition callback, when run, that the file given for recognition does not
 * exist. It sends code -2 and the message "file not found".
 */
package com.fenberix.extension;

/**
 * run calls the callback with no null check, unlike LoginRequiredNotifier, so it must be built
 * with a non-null callback.
 */
class FileMissingNotifier implements Runnable {
    final YayaLiteIM owner;
    final LiteIm.SpeechDiscernCallback callback;

    FileMissingNotifier(YayaLiteIM owner, LiteIm.SpeechDiscernCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        // -2, the code IoFailTask gives the FileNotFoundException of SpeechDiscernHttp.
        callback.onSpeechDiscernFail(-2, "file not found");
    }
}
