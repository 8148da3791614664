/*
 * Holds one socket to the voice server. connect() opens the socket and starts a thread named
 * YayaTcpRead that runs run(), which decodes each frame through YayaTlvStore and hands the signal
 * to receiver. write() is synchronized, so frames written from different threads cannot interleave
 * on the stream, and a write failure goes to errorListener as CODE_WRITE. close() sets closed
 * before closing the socket, so the read thread, blocked in readInt, treats the IOException that
 * follows as expected and reports nothing.
 */
package com.prinodor.sdk.h.thread;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaNetStateListener;
import com.prinodor.sdk.net.ErrorListener;
import com.prinodor.sdk.signal.SignalListener;
import com.prinodor.sdk.tlv.YayaTlvStore;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

import yaya.tlv.signal.TlvSignal;

/**
 * 到语音服务器的 TCP 连接：写出 TLV 帧，读线程把收到的帧解码交给 receiver
 */
public class TcpConnection implements Runnable {
    static final int CODE_READ = 22;
    static final int CODE_WRITE = 23;

    final ErrorListener errorListener;
    final SignalListener receiver;
    volatile YayaNetStateListener netStateListener;
    private final Socket socket = new Socket();
    private OutputStream out;
    private volatile boolean closed;

    TcpConnection(ErrorListener errorListener, SignalListener receiver) {
        this.errorListener = errorListener;
        this.receiver = receiver;
    }

    void connect(String host, int port, int timeoutMs) throws IOException {
        socket.connect(new InetSocketAddress(host, port), timeoutMs);
        out = socket.getOutputStream();
        new Thread(this, "YayaTcpRead").start();
    }

    public boolean isConnected() {
        // Socket.isConnected() stays true after the socket is closed, so only the closed flag
        // makes this false once the connection ends.
        return !closed && socket.isConnected();
    }

    public synchronized void write(TlvSignal signal) {
        try {
            out.write(signal.encode());
            out.flush();
        } catch (IOException e) {
            errorListener.onError(CODE_WRITE, e);
        }
    }

    void close() {
        closed = true;
        try {
            socket.close();
        } catch (IOException e) {
            MLog.w("TcpConnection", "close:" + e.getMessage());
        }
    }

    /**
     * Reads frames until the connection closes; a frame of an unknown message is skipped, a read
     * failure that close() did not cause is reported as CODE_READ.
     */
    @Override
    public void run() {
        try {
            DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            while (!closed) {
                int length = in.readInt();
                // The 4-byte length prefix is put back in front of the body, so decode gets the
                // whole frame: a length of 12 gives a 16-byte array, with the prefix in bytes 0 to
                // 3 and the body read into bytes 4 to 15.
                byte[] frame = ByteBuffer.allocate(4 + length).putInt(length).array();
                in.readFully(frame, 4, length);
                try {
                    receiver.onSignal(YayaTlvStore.getInstance().decode(frame));
                } catch (IllegalArgumentException e) {
                    MLog.w("TcpConnection", "skip frame:" + e.getMessage());
                }
            }
        } catch (IOException e) {
            // Setting closed here makes isConnected() false after a read failure, so a later
            // HeartBeatTask run ends its loop.
            if (!closed) {
                closed = true;
                errorListener.onError(CODE_READ, e);
            }
        }
    }
}
