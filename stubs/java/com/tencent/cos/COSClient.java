// Stand-in for Tencent COS's client (the cloud storage is not to be had here): stores each object in
// a local bucket folder under the app's files dir. An upload runs on its own thread, copies the file
// slice by slice and reports progress after each slice, then success or failure.
package com.tencent.cos;

import android.content.Context;
import android.util.Log;

import com.tencent.cos.model.COSResult;
import com.tencent.cos.model.PutObjectRequest;
import com.tencent.cos.model.PutObjectResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Unlike the real COS client, which uploads to Tencent's cloud storage, this stub copies each file
 * into a bucket folder under the app's files dir and gives a file URI as the access URL.
 */
public class COSClient {
    static final int ERROR_NO_SOURCE = -1;
    static final int ERROR_EXISTS = -2;
    static final int ERROR_IO = -3;

    private final File root;
    private final String appid;

    /**
     * The config and persistenceId are ignored here, while the real client takes its region from
     * the config.
     */
    public COSClient(Context context, String appid, COSConfig config, String persistenceId) {
        root = new File(context.getFilesDir(), "cos");
        this.appid = appid;
    }

    public void putObject(final PutObjectRequest request) {
        new Thread(() -> upload(request), "cos-upload").start();
    }

    private void upload(PutObjectRequest request) {
        File source = new File(request.getSrcPath());
        File object = new File(new File(root, request.getBucket()), request.getCosPath());
        if (!source.isFile()) {
            fail(request, ERROR_NO_SOURCE, "source file not found: " + source);
            return;
        }
        if ("1".equals(request.getInsertOnly()) && object.exists()) {
            fail(request, ERROR_EXISTS, "object already exists: " + request.getCosPath());
            return;
        }
        long total = source.length();
        int slice = request.isSliceFlag() && request.getSlice_size() > 0
                ? request.getSlice_size() : (int) Math.min(Math.max(total, 1), Integer.MAX_VALUE);
        object.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(object)) {
            byte[] buffer = new byte[slice];
            long done = 0;
            for (int n; (n = in.readNBytes(buffer, 0, slice)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                request.getListener().onProgress(request, done, total);
            }
        } catch (IOException e) {
            object.delete();
            fail(request, ERROR_IO, e.toString());
            return;
        }
        PutObjectResult result = new PutObjectResult();
        result.msg = "SUCCESS";
        result.access_url = object.toURI().toString();
        result.url = result.access_url;
        result.resource_path = "/" + appid + "/" + request.getBucket() + request.getCosPath();
        request.getListener().onSuccess(request, result);
    }

    private static void fail(PutObjectRequest request, int code, String msg) {
        Log.w("COSClient", "upload failed: " + code + " " + msg);
        COSResult result = new COSResult();
        result.code = code;
        result.msg = msg;
        request.getListener().onFailed(request, result);
    }
}
