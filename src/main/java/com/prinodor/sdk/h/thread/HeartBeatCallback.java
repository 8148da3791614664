/*
 * Turns heartbeat events into connection-level reports: a missing response is raised as error code
 * 21 through the connection's error listener, and a received response passes both timestamps to
 * the net-state listener when one is set.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.MLog;

import java.net.SocketTimeoutException;

/**
 * 心跳包回调
 */
class HeartBeatCallback implements HeartBeatListener {

    final TcpConnection connection;

    HeartBeatCallback(TcpConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onWaitHeartBeatResponseTimeout() {
        MLog.e("TcpConnection", "onWaitHeartBeatResponseTimeout !");
        connection.errorListener.onError(21, new SocketTimeoutException("wait heart beat resp timestamp out"));
    }

    @Override
    public void onHeartBeatResponse(long sendTimestamp, long recvTimestamp) {
        // For example, sent at 1000 and received at 1150 gives an elapse of 150, which is only
        // logged.
        final long elapse = recvTimestamp - sendTimestamp;
        MLog.d("TcpConnection", "onHeartBeatResponse elapse=" + elapse);
        if(connection.netStateListener != null) {
            connection.netStateListener.onNetStateUpdate(sendTimestamp, recvTimestamp);
        }
    }
}
