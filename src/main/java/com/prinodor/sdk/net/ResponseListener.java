package com.prinodor.sdk.net;

/**
 * The reply listener of a TlvRequest: the same type as the signal package's ResponseListener.
 */
public interface ResponseListener extends com.prinodor.sdk.signal.ResponseListener {
}
