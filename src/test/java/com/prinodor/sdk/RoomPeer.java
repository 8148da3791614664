/*
 * Acts as a second room member over the same TLV protocol. It posts a ThirdAuthReq over HTTP to
 * get its fenberix id, opens a TCP socket to VoiceRoomServer.TCP_PORT and logs in to the given
 * room, failing the test unless the result is 0. A daemon thread decodes each length-prefixed
 * frame into signals, which await drains, dropping signals of other types. send fills the header
 * and writes under a lock so that frames from different threads do not interleave.
 */
package com.prinodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.prinodor.sdk.h.thread.RequestFactory;
import com.prinodor.sdk.server.VoiceRoomServer;
import com.prinodor.sdk.tlv.YayaTlvStore;
import com.prinodor.sdk.tlv.protocol.LoginReq;
import com.prinodor.sdk.tlv.protocol.LoginResp;
import com.prinodor.sdk.tlv.protocol.info.ThirdAuthReq;
import com.prinodor.sdk.tlv.protocol.info.ThirdAuthResp;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageReq;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import yaya.tlv.signal.TlvSignal;

/** The other phone: signs in, logs in to the room and reads what the server sends. */
public class RoomPeer {
    public final Socket socket;
    /**
     * Filled by the reader thread and drained by await or directly by tests.
     */
    public final BlockingQueue<TlvSignal> signals = new LinkedBlockingQueue<>();
    /**
     * The fenberix id from the auth response.
     */
    public final long id;

    public RoomPeer(String room) throws Exception {
        ThirdAuthReq auth = new ThirdAuthReq();
        auth.setAppId("app-1");
        auth.setUid("peer");
        auth.setToken("peer-token");
        RequestFactory.fillHeader(auth);
        // A blocking HTTP post whose response body is the encoded ThirdAuthResp.
        byte[] body = new OkHttpClient().newCall(new Request.Builder().url("http://staging.example:8555/index")
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), auth.encode())).build())
                .execute().body().bytes();
        id = ((ThirdAuthResp) YayaTlvStore.getInstance().decode(body)).getFenberixId();
        socket = new Socket("staging.example", VoiceRoomServer.TCP_PORT);
        // The reader starts before the login is sent so the LoginResp cannot be missed. It is a
        // daemon so it does not keep the JVM alive.
        Thread reader = new Thread(this::read);
        reader.setDaemon(true);
        reader.start();
        LoginReq login = new LoginReq();
        login.setFenberixId(id);
        login.setToken("peer-token");
        login.setTroopsId(room);
        send(login);
        assertEquals(0, await(LoginResp.class).getResult().longValue());
    }

    private void read() {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                // readInt takes the 4-byte big-endian body length. The body is read after 4 bytes
                // left free for that prefix.
                byte[] frame = new byte[4 + in.readInt()];
                in.readFully(frame, 4, frame.length - 4);
                // decode takes the whole frame, so the length is written back big-endian. For
                // example, a 300-byte body gives the bytes 0, 0, 1, 44.
                frame[0] = (byte) ((frame.length - 4) >> 24);
                frame[1] = (byte) ((frame.length - 4) >> 16);
                frame[2] = (byte) ((frame.length - 4) >> 8);
                frame[3] = (byte) (frame.length - 4);
                signals.add(YayaTlvStore.getInstance().decode(frame));
            }
        } catch (IOException e) {
            // closed
        }
    }

    public void send(TlvSignal signal) throws IOException {
        RequestFactory.fillHeader(signal);
        // Locks on this so that two threads' frames are written whole, one after the other.
        synchronized (this) {
            socket.getOutputStream().write(signal.encode());
        }
    }

    public void sendVoice(List<byte[]> packets) throws IOException {
        for (byte[] packet : packets) {
            VoiceMessageReq voice = new VoiceMessageReq();
            voice.setTroopsId("room-1");
            voice.setMsg(packet);
            send(voice);
        }
    }

    /** The next signal of the type; others are skipped. */
    public <T extends TlvSignal> T await(Class<T> type) throws InterruptedException {
        // Waits up to 10 s in 100 ms polls so the deadline is rechecked. A null poll fails
        // isInstance, and skipped signals are lost.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            TlvSignal s = signals.poll(100, TimeUnit.MILLISECONDS);
            if (type.isInstance(s)) {
                return type.cast(s);
            }
        }
        fail("peer got no " + type.getSimpleName());
        // Not reached, since fail throws.
        return null;
    }
}
