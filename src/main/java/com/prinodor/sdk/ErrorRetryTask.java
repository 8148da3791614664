/*
 * Runnable that passes an error code and the exception's message to the connection callback
 * reached through the notifier's rtv.
 */
package com.prinodor.sdk;

class ErrorRetryTask implements Runnable {
    private final YayaRTV.ErrorNotifier owner;
    private final int code;
    private final Exception error;

    ErrorRetryTask(YayaRTV.ErrorNotifier owner, int code, Exception error) {
        this.owner = owner;
        this.code = code;
        this.error = error;
    }

    @Override
    public void run() {
        // A null exception becomes an empty string message; connectCallback is read when the task
        // runs, not when it is built.
        owner.rtv.connectCallback.onError(code, error == null ? "" : error.getMessage());
    }
}
