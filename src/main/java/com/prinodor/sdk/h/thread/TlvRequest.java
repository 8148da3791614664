/*
 * Wraps a signal that already carries a header, reading its message id and code once at
 * construction; the response and state listeners start as shared default instances and can be
 * replaced before the request is used.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.net.RequestStateListener;
import com.prinodor.sdk.net.ResponseListener;

import yaya.tlv.signal.TlvSignal;

/**
 * 封装待发送的TLV请求
 */
public class TlvRequest {

	private final long messageId;

	/**
	 * The defaults keep these getters non-null unless a setter is given null.
	 */
	private ResponseListener listener = DefaultResponseListener.INSTANCE;
	private RequestStateListener stateListener = DefaultRequestStateListener.INSTANCE;

	private final TlvSignal signal;
	private final long msgCode;

	/**
	 * A null signal or one without a header throws NullPointerException, so a header such as
	 * RequestFactory.fillHeader sets must exist first.
	 */
	public TlvRequest(TlvSignal signal){
		if(signal == null){
			throw new NullPointerException("null tlvSignal!");
		}
		if(signal.getHeader() == null){
			throw new NullPointerException("bad tlvSignal without header!");
		}
		this.messageId = signal.getHeader().getMessageId();
		this.msgCode = signal.getHeader().getMsgCode().intValue();
		this.signal = signal;
	}

	public TlvSignal getSignal() {
		return signal;
	}

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}
	public void setStateListener(RequestStateListener stateListener) {
		this.stateListener = stateListener;
	}

	public long getMessageId() {
		return messageId;
	}

	public ResponseListener getListener() {
		return listener;
	}

	public RequestStateListener getStateListener() {
		return stateListener;
	}
}
