package com.prinodor.sdk.h.thread;

import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.YayaNetStateListener;
import com.prinodor.sdk.net.ErrorListener;
import com.prinodor.sdk.signal.SignalListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import yaya.tlv.signal.TlvSignal;

/**
 * SDK 线程与 TCP 连接的持有者：信令监听、待回包的请求、异常监听
 */
public class SdkManagerHolder {
    private static final SdkManagerHolder instance = new SdkManagerHolder();
    /**
     * A heartbeat goes out this long after the connection opens and after each heartbeat.
     */
    static final long HEART_BEAT_INTERVAL = 30000;
    /**
     * How long a request waits for its reply, heartbeats included.
     */
    public static final long REQUEST_TIMEOUT = 10000;

    private final ThreadManager threadManager = new ThreadManager();
    private final Map<Class<?>, SignalListener> listeners = new ConcurrentHashMap<>();
    final Map<Long, TlvRequest> pending = new ConcurrentHashMap<>();
    final Object errorListenerLock = new Object();
    final List<ErrorListener> errorListeners = new ArrayList<>();
    private final ErrorListener errorNotifier = new ErrorNotifier(this);
    private final SignalOwner signalOwner = new SignalOwner();
    volatile Handler handler;
    volatile TcpConnection tcpConnection;
    private volatile YayaNetStateListener netStateListener;

    public static SdkManagerHolder getInstance() {
        return instance;
    }

    /**
     * The same holder as getInstance().
     */
    public static SdkManagerHolder getManager() {
        return instance;
    }

    /**
     * Starts the SDK looper thread (again after it stopped) and binds the handler to it.
     */
    public synchronized void init() {
        threadManager.start();
        handler = new Handler(threadManager.getLooper());
    }

    /**
     * Null before init.
     */
    public Looper getLooper() {
        return threadManager.getLooper();
    }

    /**
     * The listener hears every signal of that class that is not a reply to a request.
     */
    public void registerListener(Class<? extends TlvSignal> type, SignalListener listener) {
        listeners.put(type, listener);
    }

    public void unregisterListener(Class<? extends TlvSignal> type) {
        listeners.remove(type);
    }

    public void addErrorListener(ErrorListener listener) {
        synchronized (errorListenerLock) {
            if (!errorListeners.contains(listener)) {
                errorListeners.add(listener);
            }
        }
    }

    /**
     * Hears the send and receive times of each heartbeat of the connections opened afterwards.
     */
    public void setNetStateListener(YayaNetStateListener listener) {
        netStateListener = listener;
    }

    /**
     * Opens the connection to the voice server, closing any earlier one first, and starts its
     * heartbeats.
     */
    public void connect(String host, int port, int timeoutMs) throws IOException {
        close();
        TcpConnection connection = new TcpConnection(errorNotifier, signalOwner);
        connection.netStateListener = netStateListener;
        connection.connect(host, port, timeoutMs);
        tcpConnection = connection;
        handler.postDelayed(new HeartBeatTask(this, connection), HEART_BEAT_INTERVAL);
    }

    public boolean isConnected() {
        TcpConnection connection = tcpConnection;
        return connection != null && connection.isConnected();
    }

    /**
     * Requests still waiting keep their timeouts.
     */
    public void close() {
        TcpConnection connection = tcpConnection;
        tcpConnection = null;
        if (connection != null) {
            connection.close();
        }
    }

    /**
     * Writes the request on the SDK thread. Its listener hears the reply; without a reply within
     * timeoutMs (also when it could not be written) its state listener hears the timeout.
     */
    public void send(TlvRequest request, long timeoutMs) {
        pending.put(request.getMessageId(), request);
        handler.post(new WriteTask(this, request));
        handler.postDelayed(new RequestTimeoutTask(this, request), timeoutMs);
    }

    /**
     * Writes the request on the SDK thread without waiting for a reply; a reply goes to the
     * listener of its class.
     */
    public void write(TlvRequest request) {
        handler.post(new WriteTask(this, request));
    }

    /**
     * Hears every signal the connection reads. A signal whose message id is that of a waiting
     * request is its reply; any other goes to the listener of its class. Both run on the SDK thread.
     */
    public class SignalOwner implements SignalListener {
        @Override
        public void onSignal(TlvSignal signal) {
            TlvRequest request = pending.remove(signal.getHeader().getMessageId());
            if (request != null) {
                handler.post(new PairSignalTask(SdkManagerHolder.this, request.getListener(),
                        request.getSignal(), signal));
                return;
            }
            SignalListener listener = listeners.get(signal.getClass());
            if (listener != null) {
                handler.post(new SignalTask(this, listener, signal));
            } else {
                MLog.d("YayaTcp", "no listener for " + signal);
            }
        }
    }
}
