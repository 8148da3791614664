package com.prinodor.sdk.core;

/**
 * The same type as the signal package's SignalListener.
 */
public interface SignalListener extends com.prinodor.sdk.signal.SignalListener {
}
