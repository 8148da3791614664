/*
 * Singleton facade over the SDK for text, rich and voice messages, recording, playback and speech
 * recognition. init builds the config, recognition client, recorder and player, loads the native
 * library and registers for login; the first login then initializes the native upload tool, and
 * destroy releases it so a later login initializes it again. Local voice files are uploaded on a
 * thread pool before sending, while remote URLs are sent at once as "01|url|duration|" rich text,
 * which the get*Message methods parse back. Recognition results and most errors reach callers
 * through the main-thread handler.
 */
package com.fenberix.extension;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Patterns;

import com.prinodor.sdk.MLog;
import com.prinodor.sdk.RTV;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.fenberix.extension.audio.play.AudioPlayer;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordController;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;
import com.fenberix.extension.cache.VoiceFileCache;
import com.fenberix.extension.config.ServerConfig;
import com.fenberix.extension.event.MessageEventDispatcher;
import com.fenberix.extension.http.SpeechDiscernHttp;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SendTextMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.SpeechDiscernReq;
import com.fenberix.extension.utils.DownLoadUtil;
import com.fenberix.extension.utils.FileUtil;
import com.fenberix.extension.utils.JsonUtil;
import com.fenberix.extension.utils.NetworkUtil;
import com.fenberix.im.jni.YvNative;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import yaya.tlv.util.StringUtils;

/** Lite版IM功能的核心类,实现{@link LiteIm}接口 */
public class YayaLiteIM implements RTV.OnLoginSuccessListener, LiteIm {
    /**
     * Static, so it is shared across instances. It is set by the first onLoginSuccess after the
     * native tool is initialized and cleared in destroy.
     */
    private static boolean sdkInitialized = false;
    /**
     * Static and package-private; set to true in destroy and back to false at the end of init.
     */
    static boolean destroyed = false;
    private static YayaLiteIM instance;

    /**
     * Created once in init and wrapped by voicePlayer; destroy stops it but keeps the object for
     * reuse.
     */
    private AudioPlayer playbackController;
    private SpeechDiscernHttp discernClient;
    private LiteIm.VolumeNotifyListener volumeNotifyListener;
    private RecordController voiceRecorder;
    /**
     * Started in init and set to null in destroy, so playback calls return false and isPlaying
     * reports false until init runs again.
     */
    private VoicePlayer voicePlayer;
    /**
     * Holds the application context taken in init, not the caller's context.
     */
    private Context context;
    private ServerConfig serverConfig;
    private String loginToken;

    /**
     * A cached pool runs uploads off the calling thread, creating threads as needed.
     */
    private Executor executor = Executors.newCachedThreadPool();
    /**
     * Set only by init; checkInitialized treats null here as "not initialized".
     */
    String appId;
    /**
     * Copied from the first login after init, or -1 when that login supplied a null id.
     */
    long fenberixId;
    ArrayList pendingData = new ArrayList();
    boolean recording;
    /**
     * Bound to the main looper, so every notifier and result task posted here runs its callback on
     * the UI thread, whatever thread posted it.
     */
    Handler handler = new MainThreadHandler(this, Looper.getMainLooper());
    long recordDeadline;
    String uploadKey;
    boolean uploadFailed = false;
    /**
     * Kept for onLoginSuccess, which derives the native tool's region flag from it.
     */
    RTV.Env env;

    /** 将分块数据按顺序合并为一个字节数组 */
    byte[] concatBytes(List chunkList) {
        // Uses two passes: the first records each chunk's length and the total, the second copies
        // the chunks back to back. Example: chunks of 3 and 5 bytes give an 8-byte array with the
        // second chunk at offset 3. An empty list yields a zero-length array, and a non-byte[]
        // element throws ClassCastException.
        int totalLength = 0;
        int count = chunkList.size();
        int[] lengths = new int[count];
        for (int i = 0; i < count; i++) {
            lengths[i] = ((byte[]) chunkList.get(i)).length;
            totalLength += lengths[i];
        }
        byte[] allBytes = new byte[totalLength];
        int copied = 0;
        for (int i = 0; i < count; i++) {
            System.arraycopy(chunkList.get(i), 0, allBytes, copied, lengths[i]);
            copied += lengths[i];
        }
        return allBytes;
    }

    /** 在线程池中异步上传语音文件 */
    private void uploadVoiceMessageAsync(String filePath, UploadVoiceMessageCallback callBack) {
        executor.execute(new UploadTask(this, filePath, callBack));
    }

    /**
     * Sends one chunk to the native upload tool under uploadKey, so uploadKey must be set first.
     * urlFlag is 1 in mode 3, and last is 1 for the final chunk.
     */
    final int uploadChunk(byte[] data, int len, int urlFlag, int last) {
        // Returns the native tool's status code unchanged.
        return YvNative.YvToolUpload(uploadKey, data, len, urlFlag, last);
    }

    /** 计算文件按splitSize分块后的块数 */
    int getChunkCount(File file, int splitSize) {
        // Integer division plus one for any remainder rounds up. Example: 10000 bytes with
        // splitSize 4096 gives 2 full chunks plus 1808 bytes left over, so 3. An empty file gives
        // 0, and a splitSize of 0 throws ArithmeticException.
        int count = (int) (file.length() / splitSize);
        if (file.length() % splitSize != 0) {
            count++;
        }
        return count;
    }

    private void checkInitialized() {
        // destroy never clears appId, so this check passes after destroy as well as after init.
        if (appId == null) {
            throw new RuntimeException("YayaLiteIM not initialized");
        }
    }

    private String langCode(LiteIm.LANGUAGE language) {
        String lang;
        // Null and any unlisted language fall back to "zh"; Cantonese maps to "ct".
        if (language == null)
            lang = "zh"; // default
        else if (language == LANGUAGE.Chinese)
            lang = "zh";
        else if (language == LANGUAGE.English)
            lang = "en";
        else if (language == LANGUAGE.Cantonese) lang = "ct";
        else
            lang = "zh";
        return lang;
    }

    private String typeCode(LiteIm.TYPE type) {
        String typeCode;
        // Only TraditionalChinese yields "1"; every other value, null included, yields "0".
        if (type == null)
            typeCode = "0";  // default
        else if (type == TYPE.SimplifiedChinese)
            typeCode = "0";
        else if (type == TYPE.TraditionalChinese)
            typeCode = "1";
        else {
            typeCode = "0";
        }
        return typeCode;
    }

    private String durationCode(LiteIm.DURATION duration) {
        String durationCode;
        // Codes run from "0" for Permanent to "9" for SixHour as the period shortens. Null and
        // unlisted values give "6", the same code as OneWeek. Example: ThreeDay gives "7".
        if (duration == null)
            durationCode = "6";   // default
        else if (duration == DURATION.Permanent)
            durationCode = "0";
        else if (duration == DURATION.OneYear)
            durationCode = "1";
        else if (duration == DURATION.SixMonth)
            durationCode = "2";
        else if (duration == DURATION.ThreeMonth)
            durationCode = "3";
        else if (duration == DURATION.OneMonth)
            durationCode = "4";
        else if (duration == DURATION.TwoWeek)
            durationCode = "5";
        else if (duration == DURATION.OneWeek)
            durationCode = "6";
        else if (duration == DURATION.ThreeDay)
            durationCode = "7";
        else if (duration == DURATION.OneDay)
            durationCode = "8";
        else if (duration == DURATION.SixHour) durationCode = "9";
        else
            durationCode = "6";
        return durationCode;
    }

    private void loadNativeLibrary(Context context) {
        MLog.d(TAG, "loadYayaLibrary");
        if (context == null) {
            MLog.e(TAG, "loadYayaLibrary context is null");
            return;
        }
        // The fallback path is the app's data directory plus "/lib", used only when loading by
        // library name fails.
        String path = context.getApplicationInfo().dataDir + "/lib";
        try {
            System.loadLibrary("YayaFileTransfer");
        } catch (UnsatisfiedLinkError e) {
            // 按库名加载失败时,从应用的lib目录直接加载
            try {
                // A failure here is also caught, and init continues without the library.
                System.load(path + "/" + "libYayaFileTransfer.so");
            } catch (UnsatisfiedLinkError e2) {
            }
        }
    }

    private SpeechDiscernReq buildSpeechRequest(long fenberixId, String lang, String type, String url, String filePath, long len, long start,
                                                String duration) {
        // Audio parameters are fixed at AMR, 8000 Hz and one channel. An empty type, language or
        // duration falls back to "0", "zh" or "6", the same defaults the code helpers use. File
        // requests pass a null url, and URL requests pass a null filePath.
        SpeechDiscernReq req = new SpeechDiscernReq();
        req.setAppId(appId);
        req.setFenberixId(Long.valueOf(fenberixId));
        req.setType(TextUtils.isEmpty(type) ? "0" : type);
        req.setFormat("amr");
        req.setSampleRate(8000);
        req.setChannels("1");
        // The network type is read through the stored application context, so init must have run.
        req.setNetworkType(NetworkUtil.getNetworkType(context));
        req.setFileSize(Long.valueOf(len));
        req.setLanguage(TextUtils.isEmpty(lang) ? "zh" : lang);
        req.setUrl(url);
        req.setDuration(TextUtils.isEmpty(duration) ? "6" : duration);
        req.setFilePath(filePath);
        req.setStart(start);
        return req;
    }

    @Override
    public void uploadVoiceMessage(String url, UploadVoiceMessageCallback cb) {
        // Runs before the path check, so an uninitialized call throws first. An empty path then
        // throws NullPointerException synchronously instead of reaching the callback.
        checkInitialized();
        MLog.d(TAG, "upload Voice file: " + url);
        if (StringUtils.isEmpty(url)) throw new NullPointerException("null file path");
        // A web URL ending in ".amr" counts as already uploaded: nothing is uploaded, and the
        // notifier reports the URL on the main thread.
        if (Patterns.WEB_URL.matcher(url).matches() && url.endsWith(".amr")) {
            MLog.d(TAG, "uploadVoiceMessage: filePath is url");
            if (cb != null) {
                handler.post(new UrlUploadNotifier(this, url, cb));
            }

        } else if (!new File(url).exists()) {
            // A path that is neither such a URL nor an existing file is reported as missing. With
            // a null callback, both this case and the URL case do nothing.
            if (cb != null) {
                handler.post(new FileNotFoundNotifier(this, cb));
            }

        } else {
            // Only existing local files reach the thread-pool upload.
            uploadVoiceMessageAsync(url, cb);
        }
    }

    private static final String TAG = "YayaLiteIM";

    private YayaLiteIM() {
    }

    /** 单例模式使用同步保证线程安全 */
    public static synchronized LiteIm getInstance() {
        // Created lazily on the first call, then shared for the life of the process, across
        // destroy and later init calls.
        if (instance == null) {
            synchronized (YayaLiteIM.class) {
                if (instance == null) {
                    instance = new YayaLiteIM();
                }
            }
        }
        return instance;
    }

    public VolumeNotifyListener getVolumeNotifyListener() {
        return volumeNotifyListener;
    }

    @Override
    public void destroy() {
        // Recorder and players are stopped before the native tool is released.
        destroyed = true;
        if (voiceRecorder != null) voiceRecorder.stopRecord();
        if (playbackController != null) {
            playbackController.stop();
        }

        if (voicePlayer != null) {
            voicePlayer.stop();
            // Nulling the player makes the next init build and start a new one; the recorder and
            // playbackController are kept and reused.
            voicePlayer = null;
        }
        // Paired with clearing sdkInitialized below, so the next onLoginSuccess calls YvToolInit
        // again.
        YvNative.YvToolRelease();
        MLog.d(TAG, "YvToolRelease");

        sdkInitialized = false;
        // Listeners registered with the dispatcher must be added again after a later init.
        MessageEventDispatcher.getInstance().clearListeners();
    }

    @Override
    public RichMessage getRichMessage(TextMessageNotify msg) {
        if (msg == null) {
            MLog.d(TAG, "TextMessageNotify is null");
            return null;
        }
        if (msg.getRichText() == null) {
            MLog.d(TAG, "RichText is null");
            return null;
        }
        // Unlike getVoiceMessage, a rich message also requires plain text.
        if (msg.getText() == null) {
            MLog.d(TAG, "Text is null");
            return null;
        }
        String richText = msg.getRichText();
        // richText has the form the send methods build, "01|file|duration|". Example:
        // "01|a.amr|5|" splits into ["01","a.amr","5"] because the trailing empty field is
        // dropped, so index 1 is the file URL and index 2 the duration. Fewer fields throw
        // ArrayIndexOutOfBoundsException, and a non-numeric duration throws NumberFormatException.
        String rs[] = richText.split("\\|");
        RichMessage message = new RichMessage();
        message.setText(msg.getText());
        message.setRoomId(msg.getTroopsId());
        message.setFenberixId(msg.getFenberixId());
        message.setFileUrl(rs[1]);
        message.setDuration(Long.valueOf(rs[2]));
        message.setTime(msg.getTime());
        message.setExpand(msg.getExpand());
        return message;
    }

    @Override
    public TextMessage getTextMessage(TextMessageNotify msg) {
        if (msg == null) {
            MLog.d(TAG, "TextMessageNotify is null");
            return null;
        }
        if (msg.getText() == null) {
            MLog.d(TAG, "Text is null");
            return null;
        }
        // Text messages need only non-null text; no rich text is parsed.
        TextMessage message = new TextMessage();
        message.setRoomId(msg.getTroopsId());
        message.setFenberixId(msg.getFenberixId());
        message.setText(msg.getText());
        message.setTime(msg.getTime());
        message.setExpand(msg.getExpand());
        return message;
    }

    @Override
    public VoiceMessage getVoiceMessage(TextMessageNotify msg) {
        if (msg == null) {
            MLog.d(TAG, "TextMessageNotify is null");
            return null;
        }
        if (msg.getRichText() == null) {
            MLog.d(TAG, "RichText is null");
            return null;
        }
        String richText = msg.getRichText();
        // Uses the same "01|file|duration|" layout and indexes as getRichMessage; plain text is
        // not required here.
        String[] rs = richText.split("\\|");
        VoiceMessage message = new VoiceMessage();
        message.setRoomId(msg.getTroopsId());
        message.setFenberixId(msg.getFenberixId());
        message.setFileUrl(rs[1]);
        message.setDuration(Long.valueOf(rs[2]));
        message.setTime(msg.getTime());
        message.setExpand(msg.getExpand());
        return message;
    }

    /** 初始化IM组件:创建识别客户端、录音机和播放器,加载Native库并注册登录监听 */
    @Override
    public void init(Context context, RTV.Env env, String appId) {
        if (context == null || appId == null) {
            throw new RuntimeException("context or appid is null");
        }
        this.env = env;
        // A null env is treated like Test; only other values select the non-test server config.
        if (env == null || env == RTV.Env.Test) {
            serverConfig = new ServerConfig(true);
        } else {
            serverConfig = new ServerConfig(false);
        }
        this.appId = appId;
        this.context = context.getApplicationContext();
        // Each component is created only once, so a later init with another env or appId keeps the
        // first discernClient and the config it was built with.
        if (discernClient == null) {
            discernClient = new SpeechDiscernHttp(serverConfig, this.appId, "0");
        }
        if (voiceRecorder == null) {
            voiceRecorder = new RecordController();
        }
        if (playbackController == null) {
            playbackController = new AudioPlayer();
        }
        if (voicePlayer == null) {
            voicePlayer = new VoicePlayer(playbackController);
            // The player is started here and stopped in destroy.
            voicePlayer.start();
        }
        loadNativeLibrary(context);
        // Registers this object so that onLoginSuccess receives the account id the native tool
        // needs.
        YayaRTV.getInstance().setOnLoginSuccessListener(this);
        destroyed = false;

        // Points the voice file cache at the config's cache directory, the same place
        // startPlayVoiceByUrl stores downloads.
        File cachePath = new File(serverConfig.getCachePath(this.context));
        VoiceFileCache.getInstance().loadDirectory(cachePath);
    }

    @Override
    public boolean isPlaying() {
        // Returns false before init and after destroy, when voicePlayer is null.
        return voicePlayer != null ? voicePlayer.isPlaying() : false;
    }

    @Override
    public boolean isRecording() {
        // Reads this object's recording field, whereas onLoginSuccess checks RecordController's
        // own flag.
        return recording;
    }

    @Override
    public void onLoginSuccess(Long fenberixId, String token) {
        // 登录成功后停止正在进行的录音,并在首次登录时初始化上传工具
        MLog.d(TAG, "onLoginSuccess");
        // A recording in progress is stopped on every login, not only the first one.
        if (RecordController.recording.get() && voiceRecorder != null) {
            voiceRecorder.stopRecord();
        }
        if (sdkInitialized == false) {
            if (fenberixId == null) {
                // A missing id is replaced by -1 so the native init still runs.
                fenberixId = -1L;
                MLog.e(TAG, "fenberixId is null");
            }
            this.fenberixId = fenberixId;
            // appId must parse as a long, or Long.valueOf throws NumberFormatException. The last
            // argument is 1 only for the Oversea env.
            YvNative.YvToolInit(Long.valueOf(appId), this.fenberixId, "/mnt/sdcard", 0,
                    this.env != null && this.env == RTV.Env.Oversea ? 1 : 0);
            MLog.d(TAG, "YvToolInit");
            sdkInitialized = true;
        }
        // The token is replaced on every login, even when the native tool is already initialized.
        this.loginToken = token;
    }

    @Override
    public void sendRichMessage(String text, String voiceFile, long duration, String expand, SendRichMessageCallBack callBack) {
        SendRichMessageResp resp = new SendRichMessageResp();
        // Result -1 means there is no voice file and -2 means there is no text. Both are reported
        // only when a callback exists.
        if (voiceFile == null && callBack != null) {
            MLog.d(TAG, "url is null");
            resp.setVoiceDuration(duration);
            resp.setVoiceUrl(voiceFile);
            resp.setResult(-1);
            resp.setExpand(expand);
            resp.setMsg("file path is null");
            resp.setText(text);
            callBack.onSendRichMessage(resp);
            return;
        }
        // A negative duration is clamped to 0 before it goes into the response or the rich text.
        if (duration < 0) {
            MLog.d(TAG, "length is < 0");
            duration = 0;
        }
        if (text == null && callBack != null) {
            MLog.d(TAG, "text is null");
            resp.setVoiceDuration(duration);
            resp.setVoiceUrl(voiceFile);
            resp.setResult(-2);
            resp.setExpand(expand);
            resp.setMsg("text is null");
            resp.setText(text);
            callBack.onSendRichMessage(resp);
            return;
        }
        if (expand == null) {
            MLog.d(TAG, "expand is null");
            expand = "";
        }

        File file = new File(voiceFile);
        // An existing local file is uploaded first. RichMessageUploadCallback carries the response
        // object and the arguments needed to send once the upload finishes.
        if (file.exists()) {
            MLog.d(TAG, "url is file path");
            uploadVoiceMessage(voiceFile, new RichMessageUploadCallback(this, callBack, resp, //
                    duration, voiceFile, expand, text));
        } else {
            // Anything else is taken as a remote file URL and sent at once. Example: voiceFile
            // "remote/a.amr" with duration 3 gives rich text "01|remote/a.amr|3|". Result 0 is
            // reported as soon as the SDK call returns, without waiting for a server reply.
            YayaRTV.getInstance().sendRichMessage(text, "01|" + voiceFile + "|" + duration + "|", expand);
            if (callBack != null) {
                resp.setVoiceDuration(duration);
                resp.setVoiceUrl(voiceFile);
                resp.setResult(0);
                resp.setExpand(expand);
                resp.setMsg("发送成功");
                resp.setText(text);
                callBack.onSendRichMessage(resp);
            }
        }
    }

    @Override
    public void sendTextMessage(String text, String expand, SendTextMessageCallBack callBack) {
        SendTextMessageResp resp = new SendTextMessageResp();
        if (text == null && callBack != null) {
            MLog.d(TAG, "text is null");
            resp.setResult(-2);
            resp.setExpand(expand);
            resp.setMsg("text is null");
            callBack.onSendTextMessage(resp);
            return;
        }
        if (expand == null) {
            MLog.d(TAG, "expand is null");
            expand = "";
        }
        // Success is reported as soon as the SDK call returns; no server acknowledgement is
        // awaited.
        YayaRTV.getInstance().sendTextMessage(text, expand);
        if (callBack != null) {
            resp.setResult(0);
            resp.setText(text);
            resp.setExpand(expand);
            resp.setMsg("发送成功");
            callBack.onSendTextMessage(resp);
        }

    }

    @Override
    public void sendVoiceMessage(String voiceFile, long duration, String expand, SendVoiceMessageCallBack callBack) {
        SendVoiceMessageResp resp = new SendVoiceMessageResp();
        if (voiceFile == null && callBack != null) {
            MLog.d(TAG, "url is null");
            resp.setVoiceDuration(duration);
            resp.setVoiceUrl(voiceFile);
            resp.setResult(-1);
            resp.setExpand(expand);
            resp.setMsg("file path is null");
            callBack.onSendVoiceMessage(resp);
            return;
        }
        // Unlike sendRichMessage, this method does not clamp duration and passes a null expand on
        // unchanged.
        File file = new File(voiceFile);
        if (file.exists()) {
            MLog.d(TAG, "url is file path");
            uploadVoiceMessage(voiceFile, new VoiceMessageUploadCallback(this, callBack, resp, //
                    duration, voiceFile, expand));
        } else {
            // Uses the same "01|url|duration|" format that getVoiceMessage parses.
            YayaRTV.getInstance().sendVoiceMessage("01|" + voiceFile + "|" + duration + "|", expand);
            if (callBack != null) {
                resp.setVoiceDuration(duration);
                resp.setVoiceUrl(voiceFile);
                resp.setResult(0);
                resp.setExpand(expand);
                resp.setMsg("发送成功");
                callBack.onSendVoiceMessage(resp);
            }
        }
    }

    @Override
    public void setMaxVoiceCacheSize(int maxSize) {
        VoiceFileCache.getInstance().setMaxCount(maxSize);
    }

    @Override
    public void setVolumeNotifyListener(VolumeNotifyListener listener) {
        this.volumeNotifyListener = listener;
    }

    @Override
    public void speechDiscern(LANGUAGE lang, TYPE type, String filePath,
                              DURATION duration, SpeechDiscernCallback callback) {
        MLog.d(TAG, "speechDiscern filePath=" + filePath);
        checkInitialized();
        File file = new File(filePath);
        // A missing file is reported on the main thread and no request is sent.
        if (file.exists() == false && callback != null) {
            handler.post(new FileMissingNotifier(this, callback));
            return;
        }
        // The id comes from the SDK's account state, not the fenberixId field, so recognition
        // requires a logged-in account.
        Long fenberixId = AccountState.getInstance().getFenberixId();
        if (fenberixId == null) {
            handler.post(new LoginRequiredNotifier(this, callback));
            return;
        }

        String langString = langCode(lang);
        String typeString = typeCode(type);
        String durationCode = durationCode(duration);
        // The whole file is described in one request, with start 0 and size equal to the file
        // length.
        long len = file.length();
        long start = 0L;
        SpeechDiscernReq req = buildSpeechRequest(fenberixId, langString, typeString, //
                null, filePath, len, start, durationCode);
        // The response callback is tied to the file path so results can be matched to their
        // source.
        discernClient.speechDiscern(req, new SpeechDiscernResponseCallback(callback, filePath));
    }

    @Override
    public void speechDiscernByUrl(LANGUAGE lang, TYPE type, String url, DURATION duration, SpeechDiscernCallback callback) {
        MLog.d(TAG, "speechDiscernByUrl url=" + url);
        checkInitialized();
        Long fenberixId = AccountState.getInstance().getFenberixId();
        if (fenberixId == null) {
            handler.post(new UrlDiscernLoginRequiredNotifier(this, callback));
            return;
        }

        String langString = langCode(lang);
        String typeString = typeCode(type);
        String durationCode = durationCode(duration);
        // A URL request sends size 0 and no file path; the server receives only the url.
        long len = 0L;
        long start = 0L;
        SpeechDiscernReq req = buildSpeechRequest(fenberixId, langString, typeString, //
                url, null, len, start, durationCode);
        discernClient.speechDiscern(req, new SpeechDiscernResponseCallback(callback, url));
    }

    @Override
    public boolean startPlayVoice(String filePath, PlayListener playListener) {
        // An empty path or missing file gives -101. A null voicePlayer returns false without
        // notifying the listener.
        if (TextUtils.isEmpty(filePath)) {
            MLog.e(TAG, "filePath is null");
            if (playListener != null) {
                playListener.onPlayException(-101, "filePath is null");
            }
            return false;
        } else if (!new File(filePath).exists()) {
            if (playListener != null) {
                playListener.onPlayException(-101, "file not found");
            }
            return false;
        } else if (voicePlayer == null) {
            return false;
        } else {
            // Each play replaces the player's callback, so only the latest listener receives
            // events.
            voicePlayer.setCallback(new PlayCallbackAdapter(this, playListener));
            return voicePlayer.play(filePath);
        }
    }

    @Override
    public boolean startVoiceRecord(String path, RecordListener recordListener) {
        // Mode 2 is the default when no mode is given.
        return startVoiceRecord(path, 2, recordListener);
    }

    @Override
    public void startPlayVoiceByUrl(String url, String md5, final PlayListener playListener) {
        if (TextUtils.isEmpty(url)) {
            MLog.e(TAG, "url is null");
            if (playListener != null) {
                playListener.onPlayException(-103, "url is null");
            }
        } else if (!url.contains("/")) {
            // A URL without any "/" cannot yield a file name and is rejected with -103.
            if (playListener != null) {
                playListener.onPlayException(-103, "url is error-1");
            }
        } else {
            int lastIndex = url.lastIndexOf("/");
            if (lastIndex < 0) {
                if (playListener != null) {
                    playListener.onPlayException(-103, "url is error-2");
                }
            } else {
                // substring keeps the leading slash, so ".../voice/abc.amr" gives "/abc.amr",
                // which is appended directly to the cache path. Only names ending in ".amr" are
                // accepted; others report -103 "url is error-3".
                final String fileName = url.substring(lastIndex);
                if (fileName != null && fileName.endsWith(".amr")) {
                    String localPath = serverConfig.getCachePath(context) + fileName;
                    MLog.d(TAG, localPath);
                    final File file = new File(localPath);
                    // A cached file is played only when no md5 is given or the md5 matches. A
                    // mismatch, or a FileNotFoundException during the check, deletes the file and
                    // falls through to a fresh download.
                    if (file.exists()) {
                        if (TextUtils.isEmpty(md5)) {
                            startPlayVoice(localPath, playListener);
                            return;
                        } else {
                            boolean checked = false;
                            try {
                                checked = FileUtil.md5Check(md5, file);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (checked) {
                                startPlayVoice(localPath, playListener);
                                return;
                            } else {
                                file.delete();
                            }
                        }
                    }

                    // Downloads to the same cache path; DownloadCallback receives the listener and
                    // the md5 for the downloaded file.
                    DownLoadUtil.downLoadVoiceToFile(url, localPath, new DownloadCallback(this, playListener, md5));
                } else {
                    if (playListener != null) {
                        playListener.onPlayException(-103, "url is error-3");
                    }
                }
            }
        }
    }

    @Override
    public boolean startVoiceRecord(String path, final int mode, RecordListener recordListener) {
        boolean result;
        // Playback stops before any argument check, so even a rejected call ends the current
        // playback.
        stopPlayVoice();
        if (path == null) {
            MLog.e(TAG, "filePath is null");
            if (recordListener != null) {
                recordListener.onRecordException(-100, "filePath is null");
            }
            return false;
        } else if (mode != 1 && mode != 2 && mode != 3) {
            // Only modes 1, 2 and 3 are accepted; any other mode gives -104.
            MLog.w(TAG, "mode error");
            if (recordListener != null) {
                recordListener.onRecordException(-104, "mode error");
            }
            return false;
        } else {
            MLog.d(TAG, "record mode:" + mode);
            // The recorder's result is returned as is, and RecordForwarder wraps the listener
            // together with the mode.
            result = voiceRecorder.startRecord(path, new RecordForwarder(this, recordListener, mode));
        }

        return result;
    }

    @Override
    public boolean stopPlayVoice() {
        if (voicePlayer != null) {
            // Returns false when no player exists, before init or after destroy.
            return voicePlayer.stopPlayback();
        } else {
            return false;
        }
    }

    @Override
    public boolean stopVoiceRecord() {
        return voiceRecorder.stopRecord();
    }

    @Override
    public void uploadAndSendRichMessage(String voiceFile, final long duration, final UploadAndSendRichMessageCallBack uploadAndSendRichMessageCallBack) {
        // 获取md5
        String md5 = "";
        try {
            // The md5 is computed before any network work. A null result becomes "", and a missing
            // file ends the call with onSendFail.
            md5 = FileUtil.getMd5ByFile(new File(voiceFile));
            md5 = md5 == null ? "" : md5;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (uploadAndSendRichMessageCallBack != null) {
                uploadAndSendRichMessageCallBack.onSendFail("file not found exception");
            }
            return;
        }
        // Recognition always uses Chinese, SimplifiedChinese and SixHour, which map to codes "zh",
        // "0" and "9". UploadAndSendRichCallback carries the md5 and duration on to the send step.
        speechDiscern(LANGUAGE.Chinese, TYPE.SimplifiedChinese, voiceFile, DURATION.SixHour, //
                new UploadAndSendRichCallback(this, uploadAndSendRichMessageCallBack, voiceFile, duration, md5));
    }

    @Override
    public void uploadAndSendVoiceMessage(String voiceFile, final long duration, final UploadAndSendVoiceMessageCallBack callBack) {
        String md5 = "";
        try {
            md5 = FileUtil.getMd5ByFile(new File(voiceFile));
            md5 = md5 == null ? "" : md5;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if (callBack != null) {
                callBack.onSendFail("file not found exception");
            }
            return;
        }
        // Voice sending skips recognition and goes straight to the upload, passing the md5 along.
        uploadVoiceMessage(voiceFile, new UploadAndSendVoiceCallback(this, callBack, duration, md5));
    }

    /**
     * OkHttp invokes this callback on a background thread, so each outcome is posted to the
     * main-thread handler before it reaches the user callback.
     */
    class SpeechDiscernResponseCallback implements Callback {
        SpeechDiscernCallback discernCallback;
        /**
         * Holds the file path for file requests, or the url for URL requests.
         */
        String discernFilePath;

        SpeechDiscernResponseCallback(SpeechDiscernCallback discernCallback, String discernFilePath) {
            this.discernCallback = discernCallback;
            this.discernFilePath = discernFilePath;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            MLog.e(TAG, "SpeechDiscernFailure:" + e.getMessage());
            if (discernCallback != null) {
                handler.post(new IoFailTask(this, e));
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            MLog.d(TAG, "discern onResponse");
            // The body is read fully as a string, and the response is closed before parsing.
            String string = response.body().string();
            response.close();

            // There are three outcomes: an empty body, a body JsonUtil cannot parse (null result),
            // or a parsed SpeechDiscernResp. Each is posted as its own task, and nothing is posted
            // when the callback is null.
            if (TextUtils.isEmpty(string)) {
                if (discernCallback != null) {
                    handler.post(new NullResponseTask(this));
                }
            } else {
                MLog.d(TAG, "onResponse:" + string);
                final SpeechDiscernResp discernResp = (SpeechDiscernResp) JsonUtil.parse(string, SpeechDiscernResp.class);
                if (discernResp == null) {
                    if (discernCallback != null) {
                        handler.post(new BadResponseTask(this));
                    }
                } else {
                    if (discernCallback != null) {
                        handler.post(new SpeechResultTask(this, discernResp));
                    }
                }
            }

        }
    }
}
