/*
 * Callback handed a send and a receive timestamp for each network-state update.
 */
package com.prinodor.sdk;

/**
 * 网络状态监听
 */
public interface YayaNetStateListener {
    void onNetStateUpdate(long sendTimestamp, long recvTimestamp);
}
