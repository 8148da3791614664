package com.prinodor.sdk.signal;

/**
 * The timeout listener of a request, usable wherever a TlvRequest takes its state listener.
 */
public interface SignalTimeoutListener extends com.prinodor.sdk.net.RequestStateListener {
}
