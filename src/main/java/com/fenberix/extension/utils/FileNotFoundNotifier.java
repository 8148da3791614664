/*
 * Posted to the main thread when the output file cannot be opened, and reports that as a download
 * failure.
 */
package com.fenberix.extension.utils;

class FileNotFoundNotifier implements Runnable {
    final DownLoadTask task;

    FileNotFoundNotifier(DownLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.callback.DownLoadFail(task.filePath, "FileNotFoundException");
    }
}
