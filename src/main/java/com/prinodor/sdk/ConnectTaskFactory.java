package com.prinodor.sdk;

import android.content.Context;

/**
 * 创建到语音服务器的连接方式
 */
public final class ConnectTaskFactory {

    /**
     * A TCP connection to host:port, tried up to retryCount times with retryTimeout ms each.
     */
    public static ConnectCallback create(Context context, String host, int port, int retryCount, int retryTimeout) {
        return new TcpConnectTask(host, port, retryCount, retryTimeout);
    }
}
