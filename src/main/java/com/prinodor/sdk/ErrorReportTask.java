/*
 * Runnable that reports an error code to the connection callback reached through the notifier's
 * rtv, turning the exception into its message text.
 */
package com.prinodor.sdk;

class ErrorReportTask implements Runnable {
    private final YayaRTV.ErrorNotifier owner;
    private final int code;
    private final Exception error;

    ErrorReportTask(YayaRTV.ErrorNotifier owner, int code, Exception error) {
        this.owner = owner;
        this.code = code;
        this.error = error;
    }

    @Override
    public void run() {
        // A null exception is sent as an empty message; connectCallback must already be set, as
        // StartTask does, or this throws.
        owner.rtv.connectCallback.onError(code, error == null ? "" : error.getMessage());
    }
}
