/*
 * Fires once a request's timeout has passed. pending.remove(id, request) removes the entry only
 * while it still maps to this request. A request that SignalOwner already paired with its reply is
 * therefore gone, so no timeout is sent for it.
 */
package com.prinodor.sdk.h.thread;

/**
 * 请求超时：仍在等待回包的请求通知其状态监听
 */
class RequestTimeoutTask implements Runnable {
    final SdkManagerHolder owner;
    final TlvRequest request;

    RequestTimeoutTask(SdkManagerHolder owner, TlvRequest request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        if (owner.pending.remove(request.getMessageId(), request)) {
            request.getStateListener().onTimeout(request.getSignal());
        }
    }
}
