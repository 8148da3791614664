/*
 * Sends a heartbeat request through the holder and reschedules itself on the holder's handler
 * every HEART_BEAT_INTERVAL, for as long as its connection is open and still the holder's current
 * one. Each request is sent with REQUEST_TIMEOUT and has this task as both its reply listener and
 * its state listener. A reply passes the timestamp carried in the request, together with the
 * arrival time, to the HeartBeatCallback.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.net.RequestStateListener;
import com.prinodor.sdk.net.ResponseListener;
import com.prinodor.sdk.tlv.protocol.HeartBeatReq;

import yaya.tlv.signal.TlvSignal;

/**
 * 心跳任务：连接打开期间定时发心跳，回包与超时交给 HeartBeatCallback
 */
class HeartBeatTask implements Runnable, ResponseListener, RequestStateListener {
    final SdkManagerHolder owner;
    final TcpConnection connection;
    final HeartBeatListener callback;

    HeartBeatTask(SdkManagerHolder owner, TcpConnection connection) {
        this.owner = owner;
        this.connection = connection;
        this.callback = new HeartBeatCallback(connection);
    }

    /**
     * Ends once the connection is closed or replaced.
     */
    @Override
    public void run() {
        // Comparing with owner.tcpConnection stops the loop of a connection that connect() has
        // replaced, even if that connection is still open.
        if (owner.tcpConnection != connection || !connection.isConnected()) {
            return;
        }
        HeartBeatReq req = new HeartBeatReq();
        // The send time travels inside the request, so onResponse can read it back from the
        // request signal that comes with the reply.
        req.setTimestamp(System.currentTimeMillis());
        RequestFactory.fillHeader(req);
        TlvRequest request = new TlvRequest(req);
        request.setListener(this);
        request.setStateListener(this);
        owner.send(request, SdkManagerHolder.REQUEST_TIMEOUT);
        owner.handler.postDelayed(this, SdkManagerHolder.HEART_BEAT_INTERVAL);
    }

    @Override
    public void onResponse(TlvSignal request, TlvSignal response) {
        callback.onHeartBeatResponse(((HeartBeatReq) request).getTimestamp(), System.currentTimeMillis());
    }

    /**
     * A missed reply counts only while the connection is still open.
     */
    @Override
    public void onTimeout(TlvSignal request) {
        if (connection.isConnected()) {
            callback.onWaitHeartBeatResponseTimeout();
        }
    }
}
