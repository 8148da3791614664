// Plain stand-in of the game's voice-room server and of its HTTP sign-in (not to be had here),
// written from the SDK's messages. The sign-in answers a ThirdAuthReq frame posted to /index on
// 127.0.0.1:8555 with a ThirdAuthResp: the voice user id of the app's user (a new id for a new
// user) and keeps the token it came with. The voice server on 127.0.0.1:8556 speaks the SDK's TLV
// frames (YayaTlvStore): login (the token must be the signed-in one; a refused room is answered
// with REFUSED_CODE), troops info, mode setting, mic up/down, text messages, voice packets,
// heartbeats and logout. A reply carries its request's message id; what it tells the others in
// the room (ModeChangeNotify, MicStateNotify, TextMessageNotify, VoiceMessageNotify) carries 0.
// It keeps rooms and members, nothing more. stubs/hosts maps the SDK's host names here.
// /index also answers the JSON that the SDK's init posts, by its msgCode, from the phone table
// stubs/phone-models.txt (company, model, music stream needed, echo delay): 1, the phone-model check,
// gets "wrong" 1 for a phone that needs the music stream, else 0; 3, the echo parameter, gets the
// phone's delay as "value", or result 1 for a phone not in the table; 4, the session report, is
// kept (reports) and answered with result 0.
package com.prinodor.sdk.server;

import com.prinodor.sdk.tlv.YayaTlvStore;
import com.prinodor.sdk.tlv.protocol.HeartBeatReq;
import com.prinodor.sdk.tlv.protocol.HeartBeatResp;
import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.LoginResp;
import com.prinodor.sdk.tlv.protocol.LogoutReq;
import com.prinodor.sdk.tlv.protocol.LogoutResp;
import com.prinodor.sdk.tlv.protocol.MicReq;
import com.prinodor.sdk.tlv.protocol.MicResp;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;
import com.prinodor.sdk.tlv.protocol.ModeChangeNotify;
import com.prinodor.sdk.tlv.protocol.ModeSettingReq;
import com.prinodor.sdk.tlv.protocol.ModeSettingResp;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsInfoResp;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsListReq;
import com.prinodor.sdk.tlv.protocol.info.ThirdAuthReq;
import com.prinodor.sdk.tlv.protocol.info.ThirdAuthResp;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.sdk.tlv.protocol.message.TextMessageResp;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageReq;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import yaya.tlv.signal.TlvSignal;

public class VoiceRoomServer {
    public static final int TCP_PORT = 8556;
    public static final int HTTP_PORT = 8555;
    /**
     * Result of a login into a refused room.
     */
    public static final long REFUSED_CODE = 403;

    /**
     * Rooms whose logins are refused.
     */
    public final Set<String> refusedRooms = ConcurrentHashMap.newKeySet();

    private final AtomicLong nextId = new AtomicLong(10000);
    /** App id + "/" + user id to voice user id. */
    private final Map<String, Long> users = new ConcurrentHashMap<>();
    /** Voice user id to the token of its last sign-in. */
    private final Map<Long, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private final Set<Member> connected = ConcurrentHashMap.newKeySet();
    /** Company + "/" + model to {music stream needed (1 or 0), echo delay in ms}, from the table. */
    private final Map<String, int[]> phones = new ConcurrentHashMap<>();
    /**
     * The session reports posted by init, as they came.
     */
    public final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    private ServerSocket serverSocket;
    private HttpServer http;

    /** A room: its members and the mode last set. */
    static class Room {
        final Set<Member> members = ConcurrentHashMap.newKeySet();
        byte mode;
        byte leaderMode;
        Long leader;
    }

    /** A connection, once logged in a user in a room. */
    static class Member {
        final Socket socket;
        Long id;
        String room;
        String userInfo;

        Member(Socket socket) {
            this.socket = socket;
        }

        void write(TlvSignal signal) {
            try {
                synchronized (this) {
                    OutputStream out = socket.getOutputStream();
                    out.write(signal.encode());
                    out.flush();
                }
            } catch (IOException e) {
                System.out.println("voice-room write to " + id + ": " + e);
            }
        }
    }

    /**
     * Reads the phone table and listens on both ports; the users, tokens and refused rooms stay
     * across stop and start.
     */
    public synchronized void start() throws IOException {
        for (String line : Files.readAllLines(Paths.get("stubs/phone-models.txt"))) {
            String[] f = line.split("\\s*,\\s*");
            if (!line.startsWith("#") && f.length == 4) {
                phones.put(f[0].trim() + "/" + f[1], new int[]{Integer.parseInt(f[2]), Integer.parseInt(f[3].trim())});
            }
        }
        InetAddress local = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(local, HTTP_PORT), 0);
        http.createContext("/index", this::signIn);
        http.start();
        serverSocket = new ServerSocket(TCP_PORT, 50, local);
        ServerSocket listening = serverSocket;
        Thread accept = new Thread(() -> accept(listening), "VoiceRoomAccept");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * Closes both listeners and drops every connection.
     */
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            System.out.println("voice-room close: " + e);
        }
        for (Member m : connected) {
            close(m);
        }
    }

    private void accept(ServerSocket listening) {
        while (!listening.isClosed()) {
            try {
                Member m = new Member(listening.accept());
                connected.add(m);
                Thread t = new Thread(() -> serve(m), "VoiceRoomMember");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Member m) {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(m.socket.getInputStream()));
            while (true) {
                int length = in.readInt();
                byte[] frame = ByteBuffer.allocate(4 + length).putInt(length).array();
                in.readFully(frame, 4, length);
                try {
                    handle(m, YayaTlvStore.getInstance().decode(frame));
                } catch (IllegalArgumentException e) {
                    System.out.println("voice-room skips a frame: " + e.getMessage());
                }
            }
        } catch (IOException e) {
            close(m);
        }
    }

    private void close(Member m) {
        leave(m);
        connected.remove(m);
        try {
            m.socket.close();
        } catch (IOException e) {
            System.out.println("voice-room close " + m.id + ": " + e);
        }
    }

    private void leave(Member m) {
        Room room = m.room == null ? null : rooms.get(m.room);
        if (room != null) {
            room.members.remove(m);
        }
        m.room = null;
    }

    private void handle(Member m, TlvSignal s) {
        if (!(s instanceof HeartBeatReq) && !(s instanceof VoiceMessageReq)) {
            System.out.println("voice-room " + m.id + " <- " + s);
        }
        if (s instanceof LoginReq) {
            login(m, (LoginReq) s);
        } else if (s instanceof HeartBeatReq) {
            HeartBeatResp resp = new HeartBeatResp();
            resp.setTimestamp(((HeartBeatReq) s).getTimestamp());
            reply(m, s, resp);
        } else if (m.room == null) {
            System.out.println("voice-room: not logged in, no answer");
        } else if (s instanceof GetTroopsListReq) {
            GetTroopsInfoResp resp = new GetTroopsInfoResp();
            resp.setTroopsId(m.room);
            reply(m, s, resp);
        } else if (s instanceof ModeSettingReq) {
            ModeSettingReq req = (ModeSettingReq) s;
            Room room = rooms.get(m.room);
            room.mode = req.getMode();
            room.leaderMode = req.getLeaderMode();
            room.leader = room.leaderMode == 1 ? m.id : null;
            reply(m, s, result(new ModeSettingResp(), "mode set"));
            ModeChangeNotify notify = new ModeChangeNotify();
            notify.setMode(room.mode);
            notify.setLeaderMode(room.leaderMode);
            notify.setFenberixId(room.leader);
            tellOthers(m, notify);
        } else if (s instanceof MicReq) {
            reply(m, s, result(new MicResp(), "mic " + ((MicReq) s).getActionType()));
            MicStateNotify notify = new MicStateNotify();
            notify.setFenberixId(m.id);
            notify.setUserInfo(m.userInfo);
            notify.setActionType(Integer.valueOf(((MicReq) s).getActionType()));
            tellOthers(m, notify);
        } else if (s instanceof TextMessageReq) {
            TextMessageReq req = (TextMessageReq) s;
            reply(m, s, result(new TextMessageResp(), "sent"));
            TextMessageNotify notify = new TextMessageNotify();
            notify.setTroopsId(m.room);
            notify.setFenberixId(m.id);
            notify.setText(req.getText());
            notify.setRichText(req.getRichText());
            notify.setExpand(req.getExpand());
            notify.setTime(System.currentTimeMillis());
            tellOthers(m, notify);
        } else if (s instanceof VoiceMessageReq) {
            VoiceMessageNotify notify = new VoiceMessageNotify();
            notify.setFenberixId(m.id);
            notify.setMsg(((VoiceMessageReq) s).getMsg());
            notify.setExpand(((VoiceMessageReq) s).getExpand());
            tellOthers(m, notify);
        } else if (s instanceof LogoutReq) {
            leave(m);
            reply(m, s, result(new LogoutResp(), "logout"));
        }
    }

    private void login(Member m, LoginReq req) {
        LoginResp resp = new LoginResp();
        if (refusedRooms.contains(req.getTroopsId())) {
            resp.setResult(REFUSED_CODE);
            resp.setMsg("room " + req.getTroopsId() + " refused");
        } else if (req.getFenberixId() == null || req.getToken() == null
                || !req.getToken().equals(tokens.get(req.getFenberixId()))) {
            resp.setResult(401L);
            resp.setMsg("not signed in");
        } else {
            leave(m);
            m.id = req.getFenberixId();
            m.userInfo = req.getUserInfo();
            m.room = req.getTroopsId();
            rooms.computeIfAbsent(m.room, k -> new Room()).members.add(m);
            resp.setResult(0L);
            resp.setMsg("login success");
        }
        reply(m, req, resp);
    }

    private static <T extends TlvSignal> T result(T resp, String msg) {
        try {
            resp.getClass().getMethod("setResult", Long.class).invoke(resp, 0L);
            resp.getClass().getMethod("setMsg", String.class).invoke(resp, msg);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return resp;
    }

    private static void reply(Member m, TlvSignal request, TlvSignal resp) {
        resp.setHeader(new TlvSignal.Header(request.getHeader().getMessageId(), TlvSignal.codeOf(resp.getClass())));
        m.write(resp);
    }

    /** A push carries message id 0 (no header). */
    private void tellOthers(Member m, TlvSignal notify) {
        Room room = rooms.get(m.room);
        for (Member other : room == null ? Set.<Member>of() : room.members) {
            if (other != m) {
                other.write(notify);
            }
        }
    }

    private void signIn(HttpExchange ex) throws IOException {
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (body.length > 0 && body[0] == '{') {
            String answer = initAnswer(new String(body, StandardCharsets.UTF_8));
            System.out.println("voice-room init " + new String(body, StandardCharsets.UTF_8) + " -> " + answer);
            send(ex, answer == null ? null : answer.getBytes(StandardCharsets.UTF_8));
            return;
        }
        TlvSignal s = null;
        try {
            s = YayaTlvStore.getInstance().decode(body);
        } catch (RuntimeException e) {
            System.out.println("voice-room sign-in: not a frame, 404");
        }
        if (!(s instanceof ThirdAuthReq)) {
            send(ex, null);
            return;
        }
        ThirdAuthReq req = (ThirdAuthReq) s;
        long id = req.getUid() == null ? nextId.incrementAndGet()
                : users.computeIfAbsent(req.getAppId() + "/" + req.getUid(), k -> nextId.incrementAndGet());
        tokens.put(id, String.valueOf(req.getToken()));
        ThirdAuthResp resp = result(new ThirdAuthResp(), "auth success");
        resp.setFenberixId(id);
        System.out.println("voice-room sign-in " + req + " -> " + id);
        send(ex, resp.encode());
    }

    /** Answers 200 with the body, or 404 for null. */
    private static void send(HttpExchange ex, byte[] out) throws IOException {
        if (out == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer to a JSON body of init, by its msgCode; null for bad JSON or another code. */
    private String initAnswer(String json) {
        try {
            JSONObject req = new JSONObject(json);
            int[] phone = phones.get(req.optString("company").trim() + "/" + req.optString("model").trim());
            JSONObject resp = new JSONObject().put("result", 0);
            switch (req.optInt("msgCode")) {
                case 1:
                    return resp.put("msg", phone == null ? "phone not in the table" : "checked")
                            .put("wrong", phone == null ? 0 : phone[0]).toString();
                case 3:
                    return phone == null ? resp.put("result", 1).put("msg", "phone not in the table").toString()
                            : resp.put("value", phone[1]).toString();
                case 4:
                    reports.add(req);
                    return resp.toString();
                default:
                    return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Arguments: rooms whose logins are refused.
     */
    public static void main(String[] args) throws IOException {
        VoiceRoomServer s = new VoiceRoomServer();
        s.refusedRooms.addAll(Arrays.asList(args));
        s.start();
        System.out.println("voice-room server on 127.0.0.1:" + TCP_PORT + ", sign-in on 127.0.0.1:" + HTTP_PORT
                + "/index, refused rooms: " + s.refusedRooms);
    }
}
