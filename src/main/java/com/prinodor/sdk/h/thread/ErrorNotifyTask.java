/*
 * Carries one error code and exception to a single listener; ErrorNotifier posts it to a handler,
 * and run() then calls that listener's onError on the handler's thread.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.net.ErrorListener;

/**
 * 异常通知Task
 */
class ErrorNotifyTask implements Runnable {

    final ErrorListener listener;
    final int errorCode;
    final Exception exception;
    final ErrorNotifier owner;

    ErrorNotifyTask(ErrorNotifier owner, ErrorListener listener, int errorCode, Exception exception) {
        this.owner = owner;
        this.listener = listener;
        this.errorCode = errorCode;
        this.exception = exception;
    }

    @Override
    public void run() {
        listener.onError(errorCode, exception);
    }
}
