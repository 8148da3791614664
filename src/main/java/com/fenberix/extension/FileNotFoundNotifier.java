package com.fenberix.extension;

class FileNotFoundNotifier implements Runnable {
    final YayaLiteIM owner;
    final LiteIm.UploadVoiceMessageCallback callback;

    FileNotFoundNotifier(YayaLiteIM owner, LiteIm.UploadVoiceMessageCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The same -4 that UploadTask reports when it cannot open the file.
        callback.onUploadVoiceMessageFail(-4, "file not found");
    }
}
