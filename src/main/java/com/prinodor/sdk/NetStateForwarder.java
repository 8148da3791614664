package com.prinodor.sdk;

class NetStateForwarder implements YayaNetStateListener {
    private final YayaRTV rtv;

    NetStateForwarder(YayaRTV rtv) {
        this.rtv = rtv;
    }

    @Override
    public void onNetStateUpdate(long sendBytes, long receiveBytes) {
        if (rtv.netStateListener != null) {
            rtv.netStateListener.onNetStateUpdate(sendBytes, receiveBytes);
        }
        // The SDK's own net-state update runs whether or not an app listener is set.
        rtv.updateNetState(sendBytes, receiveBytes);
    }
}
