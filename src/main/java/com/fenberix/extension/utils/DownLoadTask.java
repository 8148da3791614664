/*
 * Downloads one url into a file on a worker thread and reports the outcome to a
 * DownLoadVoiceFileCallBack on the main thread. run fetches with the blocking
 * DownLoadUtil.downLoadFile, copies the body to filePath and closes the streams and the response.
 * It then posts one of four notifiers through DownLoadUtil.mHandler, and each notifier reads this
 * task's filePath and callback.
 */
package com.fenberix.extension.utils;

import com.prinodor.sdk.MLog;
import okhttp3.Response;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class DownLoadTask implements Runnable {

    /**
     * These are final, and the notifier classes read them on the main thread after run has posted
     * them.
     */
    final String url, filePath;
    final DownLoadUtil.DownLoadVoiceFileCallBack callback;

    DownLoadTask(String url, String filePath, DownLoadUtil.DownLoadVoiceFileCallBack callback) {
        this.url = url;
        this.filePath = filePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Blocks until the response headers arrive or the request fails. A null result means
        // either a null url or an IOException.
        Response response = DownLoadUtil.downLoadFile(this.url);
        // An error status such as 404 counts as no response: its body is not the voice file.
        if (response != null && !response.isSuccessful()) {
            response.close();
            response = null;
        }
        if (response != null) {
            InputStream in = response.body().byteStream();
            FileOutputStream out = null;
            try {
                // Opening the stream truncates an existing file. It fails when the parent
                // directory is missing or the path is a directory.
                out = new FileOutputStream(filePath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                MLog.i("DownLoadUtil", "FileNotFoundException");
                response.close();
                if (callback != null) {
                    DownLoadUtil.mHandler.post(new FileNotFoundNotifier(this));
                }
                return;
            }
            int len;
            // Each read takes at most 128 bytes, so a 1000-byte body needs at least 8 reads.
            byte[] buf = new byte[128];
            try {
                while ((len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                }
            } catch (IOException e) {
                // The copy stops here and leaves the bytes already written at filePath. The
                // finally block still closes both streams before the return takes effect.
                e.printStackTrace();
                MLog.i("DownLoadUtil", e.getClass().getSimpleName() + ":" + e.getMessage());
                if (callback != null) {
                    DownLoadUtil.mHandler.post(new IoErrorNotifier(this));
                }
                return;
            } finally {
                if (out != null) {
                    try {
                        out.flush();
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        MLog.i("DownLoadUtil", e.getClass().getSimpleName() + ":" + e.getMessage());
                    }
                }
                if (in != null) {
                    try {

                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        MLog.i("DownLoadUtil", e.getClass().getSimpleName() + ":" + e.getMessage());
                    }
                }
            }
            response.close();
            // Success is posted only after the output has been flushed and closed, so the file is
            // complete when DownLoadSuccess runs.
            if (callback != null)
                DownLoadUtil.mHandler.post(new SuccessNotifier(this));
        } else {
            //网络异常下载工作无法进行
            MLog.i("DownLoadUtil", "response is null");
            if (callback != null) {
                DownLoadUtil.mHandler.post(new NullResponseNotifier(this));
            }
        }
    }
}
