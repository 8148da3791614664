package com.prinodor.sdk;

import com.prinodor.sdk.account.AccountCallback;
import com.prinodor.sdk.h.thread.SdkManagerHolder;

import java.io.IOException;

/**
 * TCP 连接：连接语音服务器并把连接状态告诉 ConnectStateListener
 */
class TcpConnectTask implements ConnectCallback, Runnable {
    /**
     * Code of a connection that failed on every try.
     */
    static final int CODE_CONNECT_FAIL = 20;
    static final int STATE_RETRY = 1;

    private final String host;
    private final int port;
    private final int retryCount;
    private final int retryTimeout;
    private volatile ConnectStateListener adapter;

    TcpConnectTask(String host, int port, int retryCount, int retryTimeout) {
        this.host = host;
        this.port = port;
        this.retryCount = retryCount;
        this.retryTimeout = retryTimeout;
    }

    /**
     * Connects on a thread of its own; the adapter hears onReady or onFail.
     */
    @Override
    public void connect(String userId, String token, ConnectStateListener adapter, AccountCallback connectResult) {
        this.adapter = adapter;
        new Thread(this, "YayaConnect").start();
    }

    @Override
    public void run() {
        IOException last = null;
        for (int i = 1; i <= Math.max(1, retryCount); i++) {
            try {
                SdkManagerHolder.getInstance().connect(host, port, retryTimeout);
                onSuccess();
                return;
            } catch (IOException e) {
                last = e;
                onStatusChanged(i, STATE_RETRY, e.getMessage());
            }
        }
        onFailure(CODE_CONNECT_FAIL, last);
    }

    @Override
    public void onSuccess() {
        MLog.i("YayaConnect", "connected " + host + ":" + port);
        if (adapter != null) {
            adapter.onReady();
        }
    }

    @Override
    public void onStatusChanged(int code, int state, String msg) {
        MLog.w("YayaConnect", "try " + code + " state " + state + ":" + msg);
    }

    @Override
    public void onFailure(int code, Exception e) {
        if (adapter != null) {
            adapter.onFail(code, e == null ? "" : e.getMessage());
        }
    }

    /**
     * An error of the open connection closes it.
     */
    @Override
    public void onError(int protoClearResult, String msg) {
        MLog.w("YayaConnect", "error " + protoClearResult + ":" + msg);
        SdkManagerHolder.getInstance().close();
        if (adapter != null) {
            adapter.onClose();
        }
    }
}
