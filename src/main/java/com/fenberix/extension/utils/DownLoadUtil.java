/*
 * Offers a blocking and an asynchronous GET of a url, plus a download-to-file that runs a
 * DownLoadTask on a thread pool and reports through the main-thread Handler. Each request builds
 * its own OkHttpClient with 10-second connect, read and write limits.
 */
package com.fenberix.extension.utils;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownLoadUtil {
    private static final String TAG = "DownLoadUtil";
    /**
     * Bound to the main looper, so DownLoadTask's notifiers, and therefore every
     * DownLoadVoiceFileCallBack method, run on the UI thread.
     */
    static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool starts a thread for each concurrent download and reuses idle threads.
     */
    private static Executor mExecutor = Executors.newCachedThreadPool();

    /* 此方法不能在UI线程中执行，因为网络访问是一个耗时操作*/
    public static Response downLoadFile(String url) {
        Response response = null;
        if (url == null) {
            MLog.d(TAG, "url is null");
            return null;
        } else {
            Request request = new Request.Builder().get().url(url).build();
            Call call = new OkHttpClient.Builder()
                    .readTimeout(10000L, TimeUnit.MILLISECONDS)
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                    .retryOnConnectionFailure(true)
                    .build()
                    .newCall(request);
            try {
                // A non-null Response belongs to the caller, who must close it, as DownLoadTask
                // does.
                response = call.execute();
            } catch (IOException e) {
                e.printStackTrace();
                MLog.i(TAG, e.toString());
            }
            return response;
        }
    }

    /*此方法在UI线程中使用，且立当返回，下载的动作在子线程中执行*/
    public static void downLoadFile(String url, Callback callback) {

        Request request = new Request.Builder().get().url(url).build();
        Call call = new OkHttpClient.Builder()
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .writeTimeout(10000L, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build().newCall(request);
        // Returns at once, and OkHttp runs the callback on its own worker thread.
        call.enqueue(callback);
    }

    /*下载并保存*/
    public static void downLoadVoiceToFile(String url, String filePath, DownLoadVoiceFileCallBack callBack) {
        mExecutor.execute(new DownLoadTask(url, filePath, callBack));
    }

    public interface DownLoadVoiceFileCallBack {
        /**
         * reson is one of FileNotFoundException, io exception or response is null, as set by the
         * three failure notifiers.
         */
        public void DownLoadFail(String filePath, String reson);

        public void DownLoadSuccess(String filePath);
    }
}
