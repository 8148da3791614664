// Small working replacement for the maker's native file-transfer library (libYayaFileTransfer, not
// to be had here). YvToolInit keeps the ids; YvToolUpload sends each piece of an upload key to the
// file server of the voice-cloud stand-in (VoiceCloudServer, files.voicecloud.example), which
// gathers them; the last piece completes the AMR file there, and the result arrives as the native
// callback did: a MessageEvent of type 1 through MessageEventDispatcher, from the library's own
// thread, with RespInfo code 0 and UploadResult (file id: the file's download URL; in mode 3 the
// URL as well), or code -1 when the server did not take it.
package com.fenberix.im.jni;

import com.fenberix.extension.event.MessageEvent;
import com.fenberix.extension.event.MessageEventDispatcher;
import com.fenberix.extension.event.RespInfo;
import com.fenberix.extension.event.UploadResult;
import com.fenberix.extension.server.VoiceCloudServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class YvNative {

    /** What YvToolUpload answers before YvToolInit or after YvToolRelease. */
    public static final int NOT_INITIALIZED = 10000;

    private static Long appId;
    private static long userId;
    private static volatile int mode = 2;

    public static synchronized void YvToolInit(long appId, long userId, String path, int flag, int oversea) {
        YvNative.appId = appId;
        YvNative.userId = userId;
    }

    public static synchronized void YvToolRelease() {
        appId = null;
    }

    /** 2: the result gives the file id; 3: the file id and the URL. */
    public static void setMode(int mode) {
        YvNative.mode = mode;
    }

    /**
     * Sends data[0, len) as the next piece of key (urlFlag is 1 in mode 3; last is 1 for the final
     * piece). 0 when taken (the final piece's outcome comes as the event), -1 when the server did
     * not take a piece, NOT_INITIALIZED before YvToolInit.
     */
    public static int YvToolUpload(String key, byte[] data, int len, int urlFlag, int last) {
        final String name;
        synchronized (YvNative.class) {
            if (appId == null) {
                return NOT_INITIALIZED;
            }
            name = appId + "_" + userId + "_" + key;
        }
        if (last == 0) {
            return send(name, data, len, false) == null ? -1 : 0;
        }
        final int resultMode = mode;
        new Thread(() -> {
            String url = send(name, data, len, true);
            RespInfo info = url == null ? new RespInfo(-1, "upload fail", null)
                    : new RespInfo(0, "ok", new UploadResult(url, resultMode == 3 ? url : null));
            MessageEventDispatcher.getInstance().dispatch(new MessageEvent(1, info));
        }, "YvToolUpload").start();
        return 0;
    }

    /** The server's answer (the file's URL after the last piece), or null when it failed. */
    private static String send(String name, byte[] data, int len, boolean last) {
        try {
            URL url = new URL("http://" + VoiceCloudServer.FILE_HOST + ":" + VoiceCloudServer.FILE_PORT
                    + "/upload?key=" + URLEncoder.encode(name, "UTF-8") + "&last=" + (last ? 1 : 0));
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(data, 0, len);
            }
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
