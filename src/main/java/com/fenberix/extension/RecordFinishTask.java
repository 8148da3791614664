/*
 * Posted after the upload of a finished recording succeeds, it gives the recorded path, duration
 * and returned file id to the record listener. Mode 2 passes a null url, mode 3 also passes the
 * file url, and any other mode calls nothing.
 */
package com.fenberix.extension;

import com.fenberix.extension.event.UploadResult;

class RecordFinishTask implements Runnable {

    final UploadEventHandler handler;
    final UploadResult event;

    RecordFinishTask(UploadEventHandler handler, UploadResult result) {
        this.handler = handler;
        this.event = result;
    }

    @Override
    public void run() {
        RecordForwarder forwarder = handler.recordHandler;
        if ((forwarder.listener != null) && (forwarder.mode == 2))
            forwarder.listener.onRecordFinish(handler.path, handler.duration, event.getFileId(), null);
        else if ((forwarder.listener != null) && (forwarder.mode == 3))
            forwarder.listener.onRecordFinish(handler.path, handler.duration, event.getFileId(), event.getFileUrl());
    }
}
