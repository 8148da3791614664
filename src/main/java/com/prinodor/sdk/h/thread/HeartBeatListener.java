/*
 * Receives the outcome of one heartbeat: a missed reply, or its send and receive times.
 */
package com.prinodor.sdk.h.thread;

/**
 * 心跳结果监听
 */
interface HeartBeatListener {
    void onWaitHeartBeatResponseTimeout();

    void onHeartBeatResponse(long sendTimestamp, long recvTimestamp);
}
