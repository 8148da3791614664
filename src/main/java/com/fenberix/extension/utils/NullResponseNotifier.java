package com.fenberix.extension.utils;

/**
 * Posted only when the callback is non-null. Reports that no Response, or an error status, was
 * obtained.
 */
class NullResponseNotifier implements Runnable {
    final DownLoadTask task;

    NullResponseNotifier(DownLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.DownLoadFail(task.filePath, "response is null");
    }
}
