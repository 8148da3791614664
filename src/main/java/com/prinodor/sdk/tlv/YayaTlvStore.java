/*
 * Maps message codes to protocol classes so that raw TLV frames can be turned into typed signals.
 * A single lazily created instance holds the table. The constructor registers each message class
 * under TlvSignal.codeOf of that class, and decode hands find to the library decoder as its
 * code-to-class lookup.
 */
package com.prinodor.sdk.tlv;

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
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageResp;

import java.util.HashMap;
import java.util.Map;

import yaya.tlv.signal.TlvSignal;

/**
 * 协议消息登记：按消息码找到消息类
 */
public class YayaTlvStore {
    /**
     * Volatile so that a thread which sees a non-null value also sees the fully filled table,
     * which the double-checked getInstance depends on.
     */
    private static volatile YayaTlvStore instance;

    /**
     * Written only by the constructor and only read afterwards, so this unsynchronized HashMap
     * needs no lock once the instance is published.
     */
    private final Map<Integer, Class<? extends TlvSignal>> classes = new HashMap<>();

    private YayaTlvStore() {
        // A class missing from this list has no code entry and cannot be decoded. If two classes
        // shared a code, only the later one would remain, since put replaces the earlier entry.
        register(LoginReq.class, LoginResp.class, HeartBeatReq.class, HeartBeatResp.class,
                LogoutReq.class, LogoutResp.class, MicReq.class, MicResp.class,
                MicStateNotify.class, ModeChangeNotify.class, ModeSettingReq.class, ModeSettingResp.class,
                GetTroopsInfoResp.class, GetTroopsListReq.class, ThirdAuthReq.class, ThirdAuthResp.class,
                TextMessageNotify.class, TextMessageReq.class, TextMessageResp.class,
                VoiceMessageNotify.class, VoiceMessageReq.class, VoiceMessageResp.class);
    }

    public static YayaTlvStore getInstance() {
        // The unlocked check skips the monitor once the store exists; the second check inside the
        // lock stops two racing threads from each building a store.
        if (instance == null) {
            synchronized (YayaTlvStore.class) {
                if (instance == null) {
                    instance = new YayaTlvStore();
                }
            }
        }
        return instance;
    }

    @SafeVarargs
    private final void register(Class<? extends TlvSignal>... types) {
        for (Class<? extends TlvSignal> type : types) {
            classes.put(TlvSignal.codeOf(type), type);
        }
    }

    /**
     * The message class of a code, or null when the code is unknown.
     */
    public Class<? extends TlvSignal> find(int msgCode) {
        // The int is boxed to match the Integer keys.
        return classes.get(msgCode);
    }

    /**
     * Decodes one whole frame, length prefix included; an unknown code throws
     * IllegalArgumentException.
     */
    public TlvSignal decode(byte[] frame) {
        return TlvSignal.decode(frame, this::find);
    }
}
