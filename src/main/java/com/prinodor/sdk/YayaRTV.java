package com.prinodor.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.prinodor.sdk.account.AccountManager;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.encode.PcmToAmrEncoder;
import com.prinodor.sdk.endpoint.Endpoint;
import com.prinodor.sdk.endpoint.EndpointFactory;
import com.prinodor.sdk.h.thread.RequestFactory;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.h.thread.TlvRequest;
import com.prinodor.sdk.message.HandlerTextNotifier;
import com.prinodor.sdk.notify.MicStateHandler;
import com.prinodor.sdk.notify.ModeChangeHandler;
import com.prinodor.sdk.notify.RoomVoicer;
import com.prinodor.sdk.notify.VoiceMessageListener;
import com.prinodor.sdk.playback.PlayManager;
import com.prinodor.sdk.playback.VoiceListener;
import com.prinodor.sdk.playback.pipeline.AudioPlayer;
import com.prinodor.sdk.playback.pipeline.VoicePlayManager;
import com.prinodor.sdk.retry.EndpointConfig;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;
import com.prinodor.sdk.tlv.protocol.ModeChangeNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageResp;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * 实时语音 SDK 的入口
 */
public class YayaRTV implements RTV, PcmToAmrEncoder.AmrListener {
    /**
     * Code of a call made before init completed.
     */
    public static final int CODE_NOT_INITIALIZED = 1;
    /**
     * Code of a login whose sign-in at the HTTP endpoint failed.
     */
    public static final int CODE_AUTH_FAIL = 2;

    private static final YayaRTV instance = new YayaRTV();

    final EndpointConfig config = EndpointConfig.getInstance();
    final Notifier paramNotifier = new Notifier(this);
    private final ErrorNotifier errorNotifier = new ErrorNotifier(this);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final SessionCallback session = new SessionCallback(this);
    Context appContext;
    String appKey;
    Endpoint envConfig;
    String serverHost;
    int serverPort;
    /**
     * 0: AMR, the only codec.
     */
    int codecType = 0;
    boolean disableModelAdapter;
    /**
     * While true the phone-model check leaves the stream type alone.
     */
    boolean streamTypeLocked;
    volatile boolean initialized;
    Mode mode;
    volatile RoomVoicer roomVoicer;
    volatile ConnectCallback connectCallback;
    volatile VideoTroopsRespondListener listener;
    volatile YayaNetStateListener netStateListener;
    volatile OnLoginSuccessListener loginSuccessListener;
    private volatile PcmToAmrEncoder encoder;
    volatile PlayManager playManager;
    RequestFactory requestFactory;
    private String sessionId;
    private int kbpsLevel;
    private boolean defaultVolumeEnable;

    public static RTV getInstance() {
        return instance;
    }

    /**
     * Returns at once; StartTask runs the start-up on a thread of its own and listener.initComplete
     * follows when it is done. A null env is Test, a null mode Free.
     */
    @Override
    public void init(Context context, String appId, VideoTroopsRespondListener listener, Env env, Mode mode) {
        Env e = env == null ? Env.Test : env;
        appContext = context.getApplicationContext();
        appKey = appId;
        this.listener = listener;
        this.mode = mode == null ? Mode.Free : mode;
        initialized = false;
        envConfig = EndpointFactory.create(appContext, e, false);
        Endpoint remote = EndpointFactory.create(appContext, e, true);
        URI server = URI.create(remote.getUrl(false));
        serverHost = server.getHost();
        serverPort = server.getPort();
        requestFactory = RequestFactory.create(appId, remote);
        config.init(e, appId, envConfig);
        new Thread(new StartTask(this, e, appContext, UUID.randomUUID().toString()), "YayaStart").start();
    }

    /**
     * Registers the SDK's handlers of what the server pushes, and its connection error listener.
     */
    void prepare(Context context) {
        SdkManagerHolder holder = SdkManagerHolder.getInstance();
        holder.addErrorListener(errorNotifier);
        holder.setNetStateListener(new NetStateForwarder(this));
        holder.registerListener(MicStateNotify.class, MicStateHandler.create());
        holder.registerListener(ModeChangeNotify.class, ModeChangeHandler.create());
        holder.registerListener(TextMessageNotify.class, HandlerTextNotifier.create());
        holder.registerListener(VoiceMessageResp.class, VoiceMessageListener.create());
    }

    /**
     * The encoder of captured voice, in the AMR mode of the kbps level.
     */
    void setupEncoder(int kbpsLevel, int codecType) {
        encoder = new PcmToAmrEncoder(this, kbpsLevel);
    }

    void applyKbpsLevel(int kbpsLevel) {
        this.kbpsLevel = kbpsLevel;
    }

    /**
     * Keeps the session id and readies playback for voice in the kbps level's mode.
     */
    void startSession(Context context, String sessionId) {
        this.sessionId = sessionId;
        if (playManager == null) {
            playManager = VoicePlayManager.create(kbpsLevel);
        }
        playManager.prepare();
    }

    void onInitialized() {
        MLog.i("YayaSdk", "initialized, session " + sessionId);
    }

    void setDefaultVolumeEnable(boolean enable) {
        defaultVolumeEnable = enable;
    }

    /**
     * The stream that voice is played on.
     */
    void setAudioManagerStreamType(int streamType) {
        AudioPlayer.streamType = streamType;
    }

    void updateNetState(long sendTimestamp, long recvTimestamp) {
        MLog.d("YayaSdk", "net state " + (recvTimestamp - sendTimestamp) + " ms");
    }

    public PcmToAmrEncoder getEncoder() {
        return encoder;
    }

    public Context getContext() {
        return appContext;
    }

    public VideoTroopsRespondListener getRespondListener() {
        return listener;
    }

    /**
     * The same listener as getRespondListener().
     */
    public VideoTroopsRespondListener getVideoTroopsListener() {
        return listener;
    }

    /**
     * Sends a packet of encoded voice to the room, while signed in and in a room.
     */
    @Override
    public void onAmrData(byte[] amrData) {
        Long fenberixId = AccountState.getInstance().getFenberixId();
        String troopsId = AccountManager.getInstance().getTroopsId();
        if (fenberixId != null && troopsId != null && requestFactory != null) {
            SdkManagerHolder.getInstance().write(new TlvRequest(
                    requestFactory.voiceMessageRequest(amrData, fenberixId, troopsId, null)));
        }
    }

    /**
     * Signs in, connects, logs in and joins the room on a thread of its own (LoginTask, once the
     * model parameters are loaded or a second has passed); the listener hears onLoginResp.
     * Before init it hears CODE_NOT_INITIALIZED at once.
     */
    @Override
    public void login(String troopsId) {
        if (appContext == null) {
            if (listener != null) {
                listener.onLoginResp(CODE_NOT_INITIALIZED, "not initialized", 0, (byte) 0, false, 0);
            }
            return;
        }
        new Thread(new LatchedRunnable(this, paramNotifier.loaded, new LoginTask(this, troopsId)), "YayaLogin").start();
    }

    /**
     * The room's voicer once the room is joined, else null.
     */
    private RoomVoicer joined() {
        RoomVoicer voicer = roomVoicer;
        return voicer != null && voicer.isJoined() ? voicer : null;
    }

    /**
     * Capture and playback stop, the connection closes; the account is in no room afterwards.
     */
    void leaveRoom() {
        RoomVoicer voicer = roomVoicer;
        roomVoicer = null;
        if (voicer != null) {
            voicer.quit();
        }
        if (playManager != null) {
            playManager.stopPlay();
        }
        AccountManager.getInstance().setTroopsId(null);
        SdkManagerHolder.getInstance().close();
    }

    /**
     * The listener hears onLogoutResp with the server's answer; then capture and playback stop
     * and the connection closes.
     */
    @Override
    public void logout() {
        RoomVoicer voicer = joined();
        if (voicer != null) {
            voicer.logout();
        } else if (listener != null) {
            listener.onLogoutResp(RoomVoicer.CODE_NOT_CONNECTED, "not in a room");
        }
    }

    @Override
    public void micUp() {
        RoomVoicer voicer = joined();
        if (voicer != null) {
            voicer.micUp();
        } else if (listener != null) {
            listener.onMicResp(RoomVoicer.CODE_NOT_CONNECTED, "not in a room", null);
        }
    }

    @Override
    public void micDown() {
        RoomVoicer voicer = joined();
        if (voicer != null) {
            voicer.micDown();
        } else if (listener != null) {
            listener.onMicResp(RoomVoicer.CODE_NOT_CONNECTED, "not in a room", null);
        }
    }

    @Override
    public void pausePlay() {
        if (playManager != null) {
            playManager.pause();
        }
    }

    @Override
    public void resumePlay() {
        if (playManager != null) {
            playManager.resume();
        }
    }

    @Override
    public void sendTextMessage(String text, String expand) {
        RoomVoicer voicer = joined();
        if (voicer == null) {
            notSent(expand);
        } else {
            voicer.sendText(requestFactory.textMessageRequest(AccountManager.getInstance().getTroopsId(),
                    AccountState.getInstance().getFenberixId(), text, expand), expand);
        }
    }

    @Override
    public void sendRichMessage(String text, String richText, String expand) {
        RoomVoicer voicer = joined();
        if (voicer == null) {
            notSent(expand);
        } else {
            voicer.sendText(requestFactory.textAndRichTextMessageRequest(AccountManager.getInstance().getTroopsId(),
                    AccountState.getInstance().getFenberixId(), text, richText, expand), expand);
        }
    }

    @Override
    public void sendVoiceMessage(String richText, String expand) {
        RoomVoicer voicer = joined();
        if (voicer == null) {
            notSent(expand);
        } else {
            voicer.sendText(requestFactory.richTextMessageRequest(AccountManager.getInstance().getTroopsId(),
                    AccountState.getInstance().getFenberixId(), richText, expand), expand);
        }
    }

    private void notSent(String expand) {
        if (listener != null) {
            listener.onSendTextMessageResp(RoomVoicer.CODE_NOT_CONNECTED, "not in a room", expand);
        }
    }

    @Override
    public void setOnLoginSuccessListener(OnLoginSuccessListener listener) {
        this.loginSuccessListener = listener;
    }

    /**
     * 连接异常：交给连接方式处理
     */
    static class ErrorNotifier implements com.prinodor.sdk.net.ErrorListener {
        /**
         * Code of a missed heartbeat reply: the connection is tried again.
         */
        static final int CODE_HEARTBEAT_TIMEOUT = 21;

        final YayaRTV rtv;

        ErrorNotifier(YayaRTV rtv) {
            this.rtv = rtv;
        }

        @Override
        public void onError(int errCode, Exception ex) {
            if (rtv.connectCallback != null) {
                rtv.mainHandler.post(errCode == CODE_HEARTBEAT_TIMEOUT
                        ? new ErrorRetryTask(this, errCode, ex) : new ErrorReportTask(this, errCode, ex));
            }
        }
    }

    /**
     * 参数加载完成的信号，与实时语音的通知
     */
    static class Notifier implements VoiceListener {
        final YayaRTV rtv;
        final CountDownLatch loaded = new CountDownLatch(1);

        Notifier(YayaRTV rtv) {
            this.rtv = rtv;
        }

        void notifyLoaded() {
            loaded.countDown();
        }

        @Override
        public void onVoiceMessage(Long fenberixId, Long currentUser, String expand) {
            rtv.mainHandler.post(new RealTimeVoiceNotifyTask(this, String.valueOf(fenberixId),
                    System.currentTimeMillis(), expand));
        }

        @Override
        public void onJitterBlocked() {
            MLog.w("YayaSdk", "voice dropped, receive buffer full");
        }
    }
}
