/*
 * Forwards network timestamps to the app's listener when one is set, then always passes them to
 * rtv.updateNetState.
 */
package com.prinodor.sdk;

class NetStateForwarder implements YayaNetStateListener {
    private final YayaRTV rtv;

    NetStateForwarder(YayaRTV rtv) {
        this.rtv = rtv;
    }

    @Override
    public void onNetStateUpdate(long sendTimestamp, long recvTimestamp) {
        if (rtv.netStateListener != null) {
            rtv.netStateListener.onNetStateUpdate(sendTimestamp, recvTimestamp);
        }
        rtv.updateNetState(sendTimestamp, recvTimestamp);
    }
}
