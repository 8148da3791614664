// Plain stand-in for the voice cloud (not to be had here): the speech-to-text server that
// ServerConfig names (/speechDiscern2 on plugin.voicecloud.example:9777 and
// speech.voicecloud.example:9999) and the file server behind the native file-transfer library
// (files.voicecloud.example:9780: /upload gathers the pieces of a key, /files/<name> serves the
// files). It recognises nothing: the "text" of a voice describes its bytes (duration from its AMR
// frames, size, CRC). A voice posted for recognition is kept, and its URL answered.
package com.fenberix.extension.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * Start binds every listener to the loopback address before starting any, so a port that is
 * already taken makes the call fail with no server running. The pieces of an upload are appended
 * to the key's .part file in the store. When last=1 arrives, that file is read back, deleted and
 * passed to save, which adds the AMR header when it is missing and returns the file's URL on
 * FILE_HOST. A voice posted to /speechDiscern2 is kept through the same save, while a GET fetches
 * its voice from the url parameter. A speech answer gives 20 ms for each frame that frames counts,
 * or result 1 when no voice could be had. Keys and file names holding / or .. are turned away.
 */
public class VoiceCloudServer {

    public static final int[] SPEECH_PORTS = {9777, 9999};
    public static final String FILE_HOST = "files.voicecloud.example";
    public static final int FILE_PORT = 9780;

    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    private static final int[] FRAME_SIZES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /** Where the files are kept. */
    public final File store;

    private final List<HttpServer> servers = new ArrayList<>();

    private VoiceCloudServer(File store) {
        this.store = store;
    }

    public static VoiceCloudServer start(File store) throws IOException {
        VoiceCloudServer s = new VoiceCloudServer(store);
        store.mkdirs();
        for (int port : SPEECH_PORTS) {
            s.listen(port).createContext("/speechDiscern2", s::speech);
        }
        HttpServer files = s.listen(FILE_PORT);
        files.createContext("/upload", s::upload);
        files.createContext("/files/", s::file);
        for (HttpServer server : s.servers) {
            server.start();
        }
        return s;
    }

    private HttpServer listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        servers.add(server);
        return server;
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** POST: the voice is the body; GET: the voice is fetched from the url parameter. */
    private void speech(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        byte[] voice;
        String url = q.get("url");
        if ("POST".equals(ex.getRequestMethod())) {
            voice = body(ex);
            url = voice.length == 0 ? null : save("discern_" + q.get("fenberixId") + "_" + System.nanoTime(), voice);
        } else {
            voice = url == null ? null : fetch(url);
        }
        JSONObject answer = new JSONObject();
        try {
            if (voice == null || voice.length == 0) {
                answer.put("result", 1).put("msg", url == null ? "no voice" : "voice not found: " + url);
            } else {
                int frames = frames(voice);
                CRC32 crc = new CRC32();
                crc.update(voice);
                answer.put("result", 0).put("msg", "ok").put("url", url).put("voiceDuration", frames * 20L)
                        .put("content", String.format("[%s] %d ms of voice, %d frames, %d bytes, crc %08x",
                                q.get("lan"), frames * 20, frames, voice.length, crc.getValue()));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        System.out.println("speech " + ex.getRequestMethod() + " " + q + " -> " + answer);
        reply(ex, 200, answer.toString());
    }

    /** Appends a piece to its key; the last piece (last=1) completes the AMR file, answered by its URL. */
    private void upload(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        String key = q.get("key");
        if (key == null || key.isEmpty() || key.contains("/") || key.contains("..")) {
            reply(ex, 400, "bad key");
            return;
        }
        File part = new File(store, key + ".part");
        try (OutputStream out = new FileOutputStream(part, true)) {
            out.write(body(ex));
        }
        if ("1".equals(q.get("last"))) {
            byte[] all = Files.readAllBytes(part.toPath());
            part.delete();
            reply(ex, 200, save(key, all));
        } else {
            reply(ex, 200, "ok");
        }
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        File f = new File(store, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            reply(ex, 404, "not found");
        } else {
            byte[] data = Files.readAllBytes(f.toPath());
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    /** Keeps an AMR file (its header put back when missing) and gives its download URL. */
    private String save(String name, byte[] amr) throws IOException {
        try (OutputStream out = new FileOutputStream(new File(store, name + ".amr"))) {
            if (!hasHeader(amr)) {
                out.write(AMR_HEADER);
            }
            out.write(amr);
        }
        return "http://" + FILE_HOST + ":" + FILE_PORT + "/files/" + name + ".amr";
    }

    private static boolean hasHeader(byte[] amr) {
        return amr.length >= AMR_HEADER.length
                && Arrays.equals(Arrays.copyOf(amr, AMR_HEADER.length), AMR_HEADER);
    }

    /** The AMR frames, each of the length its header byte's mode gives. */
    private static int frames(byte[] amr) {
        int n = 0;
        for (int i = hasHeader(amr) ? AMR_HEADER.length : 0; i < amr.length; n++) {
            i += FRAME_SIZES[(amr[i] >> 3) & 0x0F] + 1;
        }
        return n;
    }

    private static byte[] fetch(String url) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(2000);
            c.setReadTimeout(5000);
            if (c.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return q;
    }

    private static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return in.readAllBytes();
        }
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] out = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** Argument: [store folder]; defaults to target/voicecloud. */
    public static void main(String[] args) throws IOException {
        VoiceCloudServer s = start(new File(args.length > 0 ? args[0] : "target/voicecloud"));
        System.out.println("voice cloud on 127.0.0.1:9777, :9999 (speech) and :" + FILE_PORT + " (files), store "
                + s.store.getAbsolutePath());
    }
}
