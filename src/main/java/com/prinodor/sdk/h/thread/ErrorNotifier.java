package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.net.ErrorListener;

/**
 * 异常通知器的实现
 */
class ErrorNotifier implements ErrorListener {

    final SdkManagerHolder connection;

    ErrorNotifier(SdkManagerHolder connection) {
        this.connection = connection;
    }

    @Override
    public void onError(int errCode, Exception ex) {
        MLog.e("TcpException", errCode + "," + ex.getClass().getSimpleName() + ":" + ex.getMessage());
        // The lock is held while iterating errorListeners. Listeners are invoked later on the
        // handler, outside the lock.
        synchronized (connection.errorListenerLock) {
            for (ErrorListener listener : connection.errorListeners) {
                // With no handler, the error is only logged and no listener hears of it.
                if (connection.handler != null) {
                    connection.handler.post(new ErrorNotifyTask(this, listener, errCode, ex));
                }
            }
        }
    }
}
