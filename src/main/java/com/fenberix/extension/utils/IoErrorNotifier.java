/*
 * Posted to the main thread when copying the body fails. filePath may then hold a partial file.
 */
package com.fenberix.extension.utils;

class IoErrorNotifier implements Runnable {
    final DownLoadTask task;

    IoErrorNotifier(DownLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.DownLoadFail(task.filePath, "io exception");
    }
}
