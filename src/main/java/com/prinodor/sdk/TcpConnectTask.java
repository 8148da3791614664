/*
 * Opens the TCP connection to the voice server on a new thread and logs in over it. connect stores
 * the user id, token and both listeners; run then tries up to retryCount times. The first success
 * sends onReady and a login request whose results go to the AccountCallback, and running out of
 * tries reports onFail with CODE_CONNECT_FAIL. An error on the open connection closes it and sends
 * onClose.
 */
package com.prinodor.sdk;

import com.prinodor.sdk.account.AccountCallback;
import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.h.thread.TlvRequest;

import java.io.IOException;

/**
 * TCP 连接：连接语音服务器并以用户id与token登录，连接状态告诉 ConnectStateListener，登录结果告诉 AccountCallback
 */
class TcpConnectTask implements ConnectCallback, Runnable {
    /**
     * Code of a connection that failed on every try.
     */
    static final int CODE_CONNECT_FAIL = 20;
    /**
     * Passed as the state to onStatusChanged after each failed try.
     */
    static final int STATE_RETRY = 1;

    private final String host;
    private final int port;
    private final int retryCount;
    private final int retryTimeout;
    /**
     * Volatile because connect writes these fields on the caller's thread while the connect thread
     * reads them.
     */
    private volatile ConnectStateListener stateListener;
    private volatile AccountCallback connectResult;
    private volatile String userId;
    private volatile String token;

    TcpConnectTask(String host, int port, int retryCount, int retryTimeout) {
        this.host = host;
        this.port = port;
        this.retryCount = retryCount;
        this.retryTimeout = retryTimeout;
    }

    /**
     * Connects on a thread of its own; the state listener hears onReady or onFail, then connectResult
     * the answer to the login into the account's room (AccountManager's troops id).
     */
    @Override
    public void connect(String userId, String token, ConnectStateListener stateListener, AccountCallback connectResult) {
        this.userId = userId;
        this.token = token;
        this.stateListener = stateListener;
        this.connectResult = connectResult;
        new Thread(this, "YayaConnect").start();
    }

    @Override
    public void run() {
        IOException last = null;
        // A retryCount of 0 or less still gives one try; 3 gives tries 1, 2 and 3, with i reported
        // as the try number.
        for (int i = 1; i <= Math.max(1, retryCount); i++) {
            try {
                SdkManagerHolder.getInstance().connect(host, port, retryTimeout);
                onSuccess();
                return;
            } catch (IOException e) {
                last = e;
                // A failed try goes straight to the next one, with no pause beyond the connect
                // call's own timeout.
                onStatusChanged(i, STATE_RETRY, e.getMessage());
            }
        }
        // last holds the final try's exception, whose message goes into the failure report.
        onFailure(CODE_CONNECT_FAIL, last);
    }

    @Override
    public void onSuccess() {
        MLog.i("YayaConnect", "connected " + host + ":" + port);
        if (stateListener != null) {
            stateListener.onReady();
        }
        // The user id must be numeric text because it is parsed as a long, and the timestamp field
        // is the current time in milliseconds.
        TlvRequest request = new TlvRequest(((YayaRTV) YayaRTV.getInstance()).requestFactory.loginRequest(
                Long.parseLong(userId), token, AccountManager.getInstance().getTroopsId(),
                String.valueOf(System.currentTimeMillis()), null));
        request.setListener(connectResult);
        // connectResult receives both the response and the request's state callbacks.
        request.setStateListener(connectResult);
        SdkManagerHolder.getInstance().send(request, SdkManagerHolder.REQUEST_TIMEOUT);
    }

    @Override
    public void onStatusChanged(int code, int state, String msg) {
        MLog.w("YayaConnect", "try " + code + " state " + state + ":" + msg);
    }

    @Override
    public void onFailure(int code, Exception e) {
        if (stateListener != null) {
            stateListener.onFail(code, e == null ? "" : e.getMessage());
        }
    }

    /**
     * An error of the open connection closes it.
     */
    @Override
    public void onError(int code, String msg) {
        MLog.w("YayaConnect", "error " + code + ":" + msg);
        SdkManagerHolder.getInstance().close();
        if (stateListener != null) {
            stateListener.onClose();
        }
    }
}
