// Small working replacement of the CDN dispatch server (the maker's server behind
// s01/s02.cdn-service.example:8083) that YayaCdn asks for host lists and sends error reports to.
// One HTTP listener on 127.0.0.1:8083 serves every dispatch host name (stubs/hosts maps them all
// here) and tells them apart by the Host header. Lookups and reports are AES-encrypted JSON in
// the library's own text form (AesCipher, StringCodec); so are the answers. The host lists come
// from a table file (stubs/cdn-dispatch.txt).
package com.prinodor.cdn.server;

import com.prinodor.cdn.codec.AesCipher;
import com.prinodor.cdn.codec.StringCodec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DispatchServer {

    public static final int PORT = 8083;

    /**
     * Host names taken down: their requests get the connection closed unanswered.
     */
    public final Set<String> down = ConcurrentHashMap.newKeySet();

    /**
     * Host names that answered a lookup, in order.
     */
    public final List<String> lookups = new CopyOnWriteArrayList<>();

    /**
     * Error reports kept: the decrypted entry, plus "via", the host it was sent to.
     */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    private final Map<String, List<String>> table = new LinkedHashMap<>();

    private final HttpServer server;

    private DispatchServer(File tableFile) throws IOException {
        for (String line : Files.readAllLines(tableFile.toPath())) {
            String[] words = line.trim().split("\\s+");
            if (words.length > 1 && !words[0].startsWith("#")) {
                table.put(words[0], Arrays.asList(words).subList(1, words.length));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/", this::handle);
    }

    public static DispatchServer start(File tableFile) throws IOException {
        DispatchServer s = new DispatchServer(tableFile);
        s.server.start();
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).split(":")[0];
        if (down.contains(host)) {
            System.out.println("dispatch " + host + " down: closed");
            ex.close();
            return;
        }
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String answer;
        try {
            AesCipher aes = AesCipher.getInstance();
            String json = new String(aes.decrypt(StringCodec.decode(
                    new String(body, StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            JSONObject req = new JSONObject(json);
            if ("/report".equals(ex.getRequestURI().getPath())) {
                reports.add(req.put("via", host));
                answer = "{\"result\":200}";
            } else {
                lookups.add(host);
                answer = lookup(req.optJSONArray("kindName")).toString();
            }
            System.out.println("dispatch " + host + " " + ex.getRequestURI().getPath() + " " + json
                    + " -> " + answer);
        } catch (Exception e) {
            System.out.println("dispatch " + host + " cannot read request: " + e);
            answer = "{\"result\":400}";
        }
        byte[] out;
        try {
            out = StringCodec.encode(AesCipher.getInstance().encrypt(answer))
                    .getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /**
     * One kind-to-host map a host, for each kind asked for; result 404 when the table holds none
     * of them.
     */
    private JSONObject lookup(JSONArray kinds) throws Exception {
        JSONArray cdn = new JSONArray();
        for (int i = 0; kinds != null && i < kinds.length(); i++) {
            String kind = kinds.getString(i);
            for (String h : table.getOrDefault(kind, List.of())) {
                cdn.put(new JSONObject().put(kind, h));
            }
        }
        return new JSONObject().put("result", cdn.length() > 0 ? 200 : 404).put("cdn", cdn);
    }

    /**
     * Arguments: [table file [host taken down ...]]; the table defaults to stubs/cdn-dispatch.txt.
     */
    public static void main(String[] args) throws IOException {
        DispatchServer s = start(new File(args.length > 0 ? args[0] : "stubs/cdn-dispatch.txt"));
        s.down.addAll(Arrays.asList(args).subList(Math.min(1, args.length), args.length));
        System.out.println("CDN dispatch server on 127.0.0.1:" + PORT + ", down: " + s.down);
    }
}
