/*
 * Posted to the main thread once the file is fully written, and passes its path to
 * DownLoadSuccess.
 */
package com.fenberix.extension.utils;

class SuccessNotifier implements Runnable {
    final DownLoadTask task;

    SuccessNotifier(DownLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.DownLoadSuccess(task.filePath);
    }
}
