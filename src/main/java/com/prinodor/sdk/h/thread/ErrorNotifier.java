/*
 * Logs each reported error, then, while holding the owner's listener lock, posts one
 * ErrorNotifyTask per registered listener to the owner's handler, so every listener is called on
 * that handler's thread.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.net.ErrorListener;

/**
 * 异常通知器的实现
 */
class ErrorNotifier implements ErrorListener {

    final SdkManagerHolder owner;

    ErrorNotifier(SdkManagerHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onError(int errCode, Exception ex) {
        MLog.e("TcpException", errCode + "," + ex.getClass().getSimpleName() + ":" + ex.getMessage());
        synchronized (owner.errorListenerLock) {
            for (ErrorListener listener : owner.errorListeners) {
                // With a null handler no listener is notified and the error is only logged.
                if (owner.handler != null) {
                    owner.handler.post(new ErrorNotifyTask(this, listener, errCode, ex));
                }
            }
        }
    }
}
