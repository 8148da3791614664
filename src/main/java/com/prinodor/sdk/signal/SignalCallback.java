package com.prinodor.sdk.signal;

/**
 * The reply callback of a request, usable wherever a TlvRequest takes its listener.
 */
public interface SignalCallback extends com.prinodor.sdk.net.ResponseListener {
}
