/*
 * Sends one request's signal on the owner's TCP connection when the task runs; with no connection
 * or a closed one, the signal is only logged as not sent and is not retried.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.MLog;

/**
 * 负责发送请求到服务器Task
 */

class WriteTask implements Runnable{

    final TlvRequest request;
    final SdkManagerHolder owner;

    WriteTask(SdkManagerHolder owner, TlvRequest request){
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void run() {
        MLog.d("YayaTcp", "write " + request.getSignal().toString());
        if(owner.tcpConnection != null && owner.tcpConnection.isConnected()){
            owner.tcpConnection.write(request.getSignal());
        }else{
            MLog.e("YayaTcp", "connection is closed!");
        }
    }

}
