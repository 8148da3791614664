/*
 * Checked exception for failures while a request runs, with or without a message.
 */
package com.prinodor.sdk.h.thread;

/**
 * 请求过程异常
 */
class RequestException extends Exception{

    public RequestException(){
    }

    public RequestException(String msg){
        super(msg);
    }
}
