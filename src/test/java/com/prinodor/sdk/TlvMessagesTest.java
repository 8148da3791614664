/*
 * Round-trips TLV signals through encode and YayaTlvStore.decode. There are seven requests built
 * by RequestFactory and eleven response and notify types whose fields are filled by reflection.
 * Each decoded signal must have the original's class and toString and a non-zero message id. All
 * the ids must differ, so every signal needs its own header id.
 */
package com.prinodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.prinodor.sdk.endpoint.EndpointFactory;
import com.prinodor.sdk.h.thread.RequestFactory;
import com.prinodor.sdk.tlv.YayaTlvStore;
import com.prinodor.sdk.tlv.protocol.LogoutResp;
import com.prinodor.sdk.tlv.protocol.MicResp;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;
import com.prinodor.sdk.tlv.protocol.ModeChangeNotify;
import com.prinodor.sdk.tlv.protocol.ModeSettingResp;
import com.prinodor.sdk.tlv.protocol.info.GetTroopsInfoResp;
import com.prinodor.sdk.tlv.protocol.info.ThirdAuthResp;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageResp;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import yaya.tlv.signal.TlvSignal;

@RunWith(RobolectricTestRunner.class)
public class TlvMessagesTest {

    @Test
    public void everyMessageDecodesToItsClassWithTheSameHeaderAndFields() throws Exception {
        RequestFactory factory = RequestFactory.create("app-1",
                EndpointFactory.create(RuntimeEnvironment.getApplication(), RTV.Env.Product, true));
        List<TlvSignal> signals = new ArrayList<>(Arrays.asList(
                factory.loginRequest(7L, "token", "room-1", "seq-1", "{\"nick\":\"甲\"}"),
                factory.logoutRequest("room-1", 7L),
                factory.micRequest(7L, "room-1", "1"),
                factory.modeSettingRequest((byte) 2, (byte) 0, 7L, "nick"),
                factory.getTroopsListRequest(7L, "room-1"),
                factory.textAndRichTextMessageRequest("room-1", 7L, "hi", "01|http://f/a.amr|3|", "x"),
                factory.voiceMessageRequest(new byte[]{60, 1, -2}, 7L, "room-1", null)));
        for (Class<?> type : Arrays.asList(LogoutResp.class, MicResp.class, MicStateNotify.class,
                ModeChangeNotify.class, ModeSettingResp.class, GetTroopsInfoResp.class, ThirdAuthResp.class,
                TextMessageNotify.class, TextMessageResp.class, VoiceMessageNotify.class, VoiceMessageResp.class)) {
            // Each type needs an accessible no-argument constructor.
            TlvSignal signal = (TlvSignal) type.getDeclaredConstructor().newInstance();
            int n = 0;
            // Every declared field gets a value derived from its position n, so a swapped field
            // shows up in toString. For example, the third field gets -15L if it is a Long, 3 if
            // Integer, (byte) 3 if Byte, {3, 0, -1} if byte[], and otherwise "v3".
            for (Field f : type.getDeclaredFields()) {
                f.setAccessible(true);
                n++;
                Class<?> t = f.getType();
                // Any field type not listed here receives a String.
                f.set(signal, t == Long.class ? -5L * n : t == Integer.class ? n : t == Byte.class ? (byte) n
                        : t == byte[].class ? new byte[]{(byte) n, 0, -1} : "v" + n);
            }
            // Only the reflectively built signals are given headers here; the factory-built
            // requests are used as made.
            RequestFactory.fillHeader(signal);
            signals.add(signal);
        }

        Set<Long> ids = new HashSet<>();
        for (TlvSignal signal : signals) {
            TlvSignal back = YayaTlvStore.getInstance().decode(signal.encode());
            assertEquals(signal.getClass(), back.getClass());
            // toString stands in for field-by-field equality, so it relies on toString listing the
            // fields.
            assertEquals(signal.toString(), back.toString());
            assertNotEquals(0, back.getHeader().getMessageId());
            ids.add(back.getHeader().getMessageId());
        }
        // 18 signals must give 18 distinct message ids.
        assertEquals(signals.size(), ids.size());
    }
}
