/*
 * Runs YayaRTV's room calls end to end against a VoiceRoomServer, with a RoomPeer in room-1 as the
 * other member. initAndJoin starts the server and initialises the SDK. It uses a proxy listener
 * that records each callback except volume notifications as its name and arguments, then joins the
 * peer. await takes matching events while idling the main looper on each pass, so callbacks posted
 * there run. AudioRecord reads come from feedMicrophone's sine, paced by SleepingClock's real
 * sleep, and AudioTrack writes land in AudioPathTest.WrittenTrack. leave leaves the room, stops
 * the server, closes the peer's socket and clears the microphone source.
 */
package com.prinodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.audio.playback.codec.VoiceDecoder;
import com.prinodor.sdk.encode.PcmToAmrEncoder;
import com.prinodor.sdk.h.thread.RequestFactory;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.server.VoiceRoomServer;
import com.prinodor.sdk.tlv.protocol.MicReq;
import com.prinodor.sdk.tlv.protocol.MicStateNotify;
import com.prinodor.sdk.tlv.protocol.ModeChangeNotify;
import com.prinodor.sdk.tlv.protocol.ModeSettingReq;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.prinodor.sdk.tlv.protocol.message.VoiceMessageNotify;
import com.prinodor.sdk.util.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import yaya.tlv.signal.TlvSignal;

/**
 * The SDK's room calls against the voice-room server stand-in, with a plain client of the same
 * protocol in the room as the other phone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AudioPathTest.WrittenTrack.class, VoiceRoomTest.SleepingClock.class})
public class VoiceRoomTest {

    /** SystemClock.sleep sleeps, as on a device; Robolectric's would only move its clock on. */
    @Implements(SystemClock.class)
    public static class SleepingClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            try {
                // A real sleep is needed because feedMicrophone paces each read with
                // SystemClock.sleep; otherwise capture would loop with no delay.
                Thread.sleep(ms);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the sleeping thread can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }

    private final VoiceRoomServer server = new VoiceRoomServer();
    private final YayaRTV rtv = (YayaRTV) YayaRTV.getInstance();
    // Written from callback threads and scanned and trimmed by await, hence copy-on-write.
    private final List<String> events = new CopyOnWriteArrayList<>();
    // Counts microphone reads; tests compare it over time to show that capture has stopped.
    private final AtomicInteger micReads = new AtomicInteger();
    private RoomPeer peer;

    @Before
    public void initAndJoin() throws Exception {
        server.start();
        VideoTroopsRespondListener listener = (VideoTroopsRespondListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VideoTroopsRespondListener.class}, (p, m, args) -> {
                    // Volume notifications are skipped because they keep arriving while audio
                    // flows and would flood the list.
                    if (!m.getName().endsWith("VolumeNotify")) {
                        StringBuilder e = new StringBuilder(m.getName());
                        // A proxy receives null args for methods without parameters.
                        for (Object a : args == null ? new Object[0] : args) {
                            e.append(' ').append(a);
                        }
                        events.add(e.toString());
                    }
                    return null;
                });
        rtv.setOnLoginSuccessListener((id, token) -> events.add("onLoginSuccess " + id + " " + token));
        rtv.init(RuntimeEnvironment.getApplication(), "app-1", listener, RTV.Env.Oversea, RTV.Mode.Free);
        // init must complete before the peer joins.
        await("initComplete");
        peer = new RoomPeer("room-1");
    }

    @After
    public void leave() throws IOException {
        rtv.leaveRoom();
        server.stop();
        peer.socket.close();
        ShadowAudioRecord.clearSource();
    }

    /** The first event that starts with prefix, taken off the list; the main looper runs meanwhile. */
    private String await(String prefix) throws InterruptedException {
        // Scans for up to 10 s, sleeping 10 ms between passes.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events) {
                // Only a successful remove counts, so each event is taken once; a later await with
                // the same prefix needs a new event.
                if (e.startsWith(prefix) && events.remove(e)) {
                    return e;
                }
            }
        }
        fail("no " + prefix + " in " + events);
        return null;
    }

    private long login(String room) throws InterruptedException {
        rtv.login(room);
        String resp = await("onLoginResp");
        Long id = AccountState.getInstance().getFenberixId();
        // Pins the code 0, the message, the SDK's own id and the remaining arguments as the
        // listener recorded them.
        assertEquals("onLoginResp 0 login success " + id + " 0 false 0", resp);
        return id;
    }

    /** 8 kHz sine samples. */
    private static short[] sine(int n, double amplitude) {
        short[] pcm = new short[n];
        for (int i = 0; i < n; i++) {
            pcm[i] = (short) (amplitude * Math.sin(2 * Math.PI * 300 * i / 8000.0));
        }
        return pcm;
    }

    private static double rms(short[] pcm) {
        double sum = 0;
        for (short s : pcm) {
            sum += (double) s * s;
        }
        return Math.sqrt(sum / pcm.length);
    }

    /** The microphone hears a sine, 160 samples every 20 ms as a real one delivers them. */
    private void feedMicrophone() {
        // One second of tone at 8 kHz.
        short[] tone = sine(8000, 8000);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                // Each read takes the next size samples, wrapping within the tone. With size 160,
                // read 49 starts at 49 × 160 % 7840 = 0.
                int at = micReads.getAndIncrement() * size % (tone.length - size);
                System.arraycopy(tone, at, data, offset, size);
                // size / 8 ms is the real duration at 8 kHz: 160 samples take 20 ms.
                SystemClock.sleep(size / 8);
                return size;
            }
        });
    }

    @Test
    public void loginSignsInConnectsAndJoinsTheRoom() throws Exception {
        long id = login("room-1");

        // The SDK user and the peer must hold different ids.
        assertTrue(id != peer.id);
        assertEquals("onLoginSuccess " + id + " " + AccountState.getInstance().getToken(), await("onLoginSuccess"));
        ModeChangeNotify mode = peer.await(ModeChangeNotify.class);
        assertEquals(0, mode.getMode().byteValue());
        // The peer receives the mode notice with message id 0.
        assertEquals(0, mode.getHeader().getMessageId());
    }

    @Test
    public void refusedLoginReportsTheServersCodeAndMessage() throws Exception {
        // The server refuses logins to rooms in this set.
        server.refusedRooms.add("closed-room");
        rtv.login("closed-room");

        // The server's code 403 and its message reach onLoginResp.
        assertEquals("onLoginResp 403 room closed-room refused 0 0 false 0", await("onLoginResp"));
        assertFalse(SdkManagerHolder.getInstance().isConnected());
        rtv.micUp();
        // Outside a room, micUp answers code 100.
        assertEquals("onMicResp 100 not in a room null", await("onMicResp"));
    }

    @Test
    public void micUpSendsWhatTheMicrophoneHearsUntilMicDown() throws Exception {
        long id = login("room-1");
        feedMicrophone();
        rtv.micUp();

        assertEquals("onMicResp 0 mic up success 1", await("onMicResp"));
        assertEquals(1, peer.await(MicStateNotify.class).getActionType().intValue());
        List<Short> heard = new ArrayList<>();
        VoiceDecoder decoder = new VoiceDecoder(7);
        // Collects at least one second of decoded audio. Each notice must carry the SDK user's id
        // and a 160-byte packet.
        while (heard.size() < 8000) {
            VoiceMessageNotify voice = peer.await(VoiceMessageNotify.class);
            assertEquals(id, voice.getFenberixId().longValue());
            assertEquals(160, voice.getMsg().length);
            for (short s : decoder.decode(voice.getMsg(), 0)) {
                heard.add(s);
            }
        }
        short[] samples = new short[heard.size()];
        for (int i = 0; i < samples.length; i++) {
            samples[i] = heard.get(i);
        }
        // A sine of amplitude 8000 has an RMS of 8000 / √2 ≈ 5657, and 1200 either way is allowed.
        assertEquals(8000 / Math.sqrt(2), rms(samples), 8000 * 0.15);

        rtv.micDown();
        assertEquals("onMicResp 0 mic down success 0", await("onMicResp"));
        assertEquals(0, peer.await(MicStateNotify.class).getActionType().intValue());
        // 300 ms lets in-flight reads finish. An unchanged count over the next 300 ms shows
        // capture stopped, and no signal may then reach the peer within 200 ms.
        Thread.sleep(300);
        int reads = micReads.get();
        peer.signals.clear();
        Thread.sleep(300);
        assertEquals(reads, micReads.get());
        assertNull(peer.signals.poll(200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void micRequestWithoutAnswerReportsTheTimeoutCode() throws Exception {
        login("room-1");
        // The request cannot be written, so no answer can come.
        SdkManagerHolder.getInstance().close();
        rtv.micUp();
        // Gives micUp time to post its timeout before the clock is moved.
        Thread.sleep(200);
        // Advancing Robolectric's clock by REQUEST_TIMEOUT fires the pending timeout.
        ShadowSystemClock.advanceBy(Duration.ofMillis(SdkManagerHolder.REQUEST_TIMEOUT));

        // 119 is the timeout code, and 1 is the mic-up action.
        assertEquals("onMicResp 119 mic up timeout 1", await("onMicResp"));
    }

    @Test
    public void voiceFromTheRoomIsPlayedUntilPausePlay() throws Exception {
        login("room-1");
        List<byte[]> packets = new ArrayList<>();
        // 4000 samples are 25 chunks, which give 5 packets of five chunks each.
        PcmToAmrEncoder encoder = new PcmToAmrEncoder(packets::add, 7);
        short[] tone = sine(4000, 8000);
        for (int i = 0; i < tone.length; i += 160) {
            encoder.encode(ByteUtils.shortsToByteArray(Arrays.copyOfRange(tone, i, i + 160)));
        }
        // Cleared before the peer sends, so only this test's playback is counted.
        AudioPathTest.WrittenTrack.written.clear();
        peer.sendVoice(packets);

        // The trailing space makes peer.id the whole first argument rather than the prefix of a
        // longer id.
        await("onRealTimeVoiceMessageNotify " + peer.id + " ");
        assertTrue(waitPlayed(tone.length) >= tone.length);

        // The 1.5 s wait and the idle let buffered audio and callbacks finish, so after clearing
        // only output during the pause is counted.
        rtv.pausePlay();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        AudioPathTest.WrittenTrack.written.clear();
        events.clear();
        peer.sendVoice(packets);
        // Waits about one second; 0 means nothing was played while paused.
        assertEquals(0, waitPlayed(1));
        shadowOf(Looper.getMainLooper()).idle();
        // No callback may arrive either, so voice received while paused is not reported.
        assertTrue(events.toString(), events.isEmpty());

        rtv.resumePlay();
        peer.sendVoice(packets);
        assertTrue(waitPlayed(tone.length) >= tone.length);
    }

    /** The samples written to the AudioTrack once count are there or a second has passed. */
    private int waitPlayed(int count) throws InterruptedException {
        int n = 0;
        // The deadline is 1 s plus count / 8 ms, the playing time at 8 kHz; 4000 samples give 1.5
        // s.
        for (long end = System.currentTimeMillis() + 1000 + count / 8; n < count && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            n = 0;
            for (short[] buffer : AudioPathTest.WrittenTrack.written) {
                n += buffer.length;
            }
        }
        return n;
    }

    @Test
    public void messagesGoToTheRoomAndTheRoomsNoticesComeBack() throws Exception {
        long id = login("room-1");
        rtv.sendTextMessage("hello", "e1");
        rtv.sendRichMessage("[\"hi\"]", "<b>hi</b>", "e2");
        rtv.sendVoiceMessage("01|http://f/a.amr|3|", "e3");

        for (String expand : Arrays.asList("e1", "e2", "e3")) {
            // Each send is answered in order with code 0, an empty message and its expand string;
            // the double space is the empty message.
            assertEquals("onSendTextMessageResp 0  " + expand, await("onSendTextMessageResp"));
        }
        // The peer receives the three notices in send order.
        TextMessageNotify text = peer.await(TextMessageNotify.class);
        assertEquals(Arrays.asList(id, "room-1", "hello", null, "e1"),
                Arrays.asList(text.getFenberixId(), text.getTroopsId(), text.getText(), text.getRichText(), text.getExpand()));
        text = peer.await(TextMessageNotify.class);
        assertEquals(Arrays.asList("[\"hi\"]", "<b>hi</b>"), Arrays.asList(text.getText(), text.getRichText()));
        text = peer.await(TextMessageNotify.class);
        // The voice message travels as rich text with no text.
        assertEquals(Arrays.asList(null, "01|http://f/a.amr|3|", "e3"),
                Arrays.asList(text.getText(), text.getRichText(), text.getExpand()));

        TextMessageReq req = new TextMessageReq();
        req.setTroopsId("room-1");
        req.setText("from peer");
        peer.send(req);
        assertTrue(await("onTextMessageNotify").contains("fenberixId=" + peer.id + ", text=from peer"));
        MicReq mic = new MicReq();
        mic.setActionType("1");
        peer.send(mic);
        // "null" is the third callback argument.
        assertEquals("onMicStateChangeNotify room-1 " + peer.id + " null 1", await("onMicStateChangeNotify"));
        ModeSettingReq mode = new ModeSettingReq();
        mode.setMode((byte) 1);
        mode.setLeaderMode((byte) 1);
        peer.send(mode);
        // Mode 1 with leader mode 1 is reported as Leader with false.
        assertEquals("onTroopsModeChangeNotify Leader false", await("onTroopsModeChangeNotify"));
    }

    @Test
    public void logoutStopsCaptureAndPlaybackAndCloses() throws Exception {
        login("room-1");
        feedMicrophone();
        rtv.micUp();
        await("onMicResp 0");
        // Joining the mic also started playback.
        assertTrue(rtv.playManager.isPlaying());

        rtv.logout();
        assertEquals("onLogoutResp 0 logout", await("onLogoutResp"));
        assertFalse(SdkManagerHolder.getInstance().isConnected());
        // The same 300 ms pattern as in the mic-down test shows that reads stopped.
        Thread.sleep(300);
        int reads = micReads.get();
        Thread.sleep(300);
        assertEquals(reads, micReads.get());
        assertFalse(rtv.playManager.isPlaying());
    }

    @Test
    public void droppedConnectionIsMadeAgainOrReportedLost() throws Exception {
        login("room-1");
        server.stop();
        // Waits up to 5 s for the SDK to notice the drop.
        for (int i = 0; i < 500 && SdkManagerHolder.getInstance().isConnected(); i++) {
            Thread.sleep(10);
        }
        server.start();
        await("onReconnectStart");
        await("onReconnectSuccess");
        assertTrue(SdkManagerHolder.getInstance().isConnected());

        server.stop();
        await("onReconnectStart");
        // With the server left down, reconnection fails with code 20 and the connection stays
        // closed.
        assertTrue(await("onReconnectFail").startsWith("onReconnectFail 20 "));
        assertFalse(SdkManagerHolder.getInstance().isConnected());
    }
}
