/*
 * Tests LiteIm's messages inside a voice room. Before each test the voice-room server starts, and
 * the SDK is initialised with a proxy listener that turns its callbacks into events and keeps
 * received TextMessageNotify objects apart. A RoomPeer joins room-1 as the other phone, and the
 * SDK logs in until LiteIm holds the same id as the account state. Each send is checked twice, by
 * the callback's result and URL and by the notify the peer receives. Finally the peer sends a
 * message that LiteIm reads as text, voice and rich messages.
 */
package com.fenberix.extension;

import static org.junit.Assert.assertEquals;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.RoomPeer;
import com.prinodor.sdk.VideoTroopsRespondListener;
import com.prinodor.sdk.VoiceRoomTest;
import com.prinodor.sdk.YayaRTV;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.server.VoiceRoomServer;
import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.prinodor.sdk.tlv.protocol.message.TextMessageReq;
import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.utils.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Messages in a room: the SDK signed in and logged in for real (its login reaches LiteIm), the
 * voice-room stand-in up and another phone in the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VoiceRoomTest.SleepingClock.class)
public class RoomMessageTest extends LiteImTestBase {

    private final VoiceRoomServer server = new VoiceRoomServer();
    /**
     * Notifies the SDK delivered, kept as objects so LiteIm's readers can parse them.
     */
    private final List<TextMessageNotify> received = new CopyOnWriteArrayList<>();
    private RoomPeer peer;
    /**
     * Own id after login, expected as the sender of every message the peer gets.
     */
    private long id;

    @Before
    public void joinRoom() throws Exception {
        server.start();
        // A dynamic proxy answers every listener method with null, so no method needs its own
        // implementation.
        VideoTroopsRespondListener listener = (VideoTroopsRespondListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VideoTroopsRespondListener.class}, (p, m, args) -> {
                    // Text notifies are stored and volume notifications are left out. Other calls
                    // are logged as name plus first argument, as in "onLoginResp 0".
                    if (args != null && args[0] instanceof TextMessageNotify) {
                        received.add((TextMessageNotify) args[0]);
                    } else if (!m.getName().endsWith("VolumeNotify")) {
                        events.add(m.getName() + (args == null ? "" : " " + args[0]));
                    }
                    return null;
                });
        YayaRTV.getInstance().init(app, "1001", listener, RTV.Env.Product, RTV.Mode.Free);
        awaitEvent("initComplete");
        peer = new RoomPeer("room-1");
        YayaRTV.getInstance().login("room-1");
        awaitEvent("onLoginResp 0");
        id = AccountState.getInstance().getFenberixId();
        // The login reaches LiteIm asynchronously, so the test waits until its id matches the
        // account's.
        await(() -> ((YayaLiteIM) im).fenberixId == id);
    }

    @After
    public void leaveRoom() throws IOException {
        // Waits for the logout response before stopping the server and closing the peer's socket.
        YayaRTV.getInstance().logout();
        awaitEvent("onLogoutResp");
        server.stop();
        peer.socket.close();
    }

    /** What the callback whose event starts with prefix gave, after the prefix. */
    private String answered(String prefix) {
        awaitEvent(prefix);
        // Only the first matching event counts; what follows the prefix is returned, for example
        // "0 hello" for the prefix "text ".
        return events.stream().filter(e -> e.startsWith(prefix)).findFirst().get().substring(prefix.length());
    }

    /** Sender, room, text, rich text and expand of the next message the other phone gets. */
    private String peerGot() throws InterruptedException {
        // Blocks until the peer receives a TextMessageNotify; the five fields are joined with
        // spaces, and null shows as "null".
        TextMessageNotify n = peer.await(TextMessageNotify.class);
        return n.getFenberixId() + " " + n.getTroopsId() + " " + n.getText() + " " + n.getRichText() + " " + n.getExpand();
    }

    @Test
    public void messagesReachTheOtherPhoneAndItsMessagesAreRead() throws Exception {
        File f = amr("v.amr", 25, 1);
        String md5 = FileUtil.getMd5ByFile(f);
        im.sendTextMessage("hello", "e1", r -> events.add("text " + r.getResult() + " " + r.getText()));
        assertEquals("0 hello", answered("text "));
        assertEquals(id + " room-1 hello null e1", peerGot());

        im.sendVoiceMessage(f.getPath(), 500, "e2", r -> events.add("voice " + r.getResult() + " " + r.getVoiceUrl()));
        String url = answered("voice 0 ");
        // A voice message carries no text; its rich text holds the URL and duration between '|'
        // separators and ends with an empty field.
        assertEquals(id + " room-1 null 01|" + url + "|500| e2", peerGot());

        im.sendRichMessage("hi", f.getPath(), 500, "e3", r -> events.add("rich " + r.getResult() + " " + r.getVoiceUrl()));
        url = answered("rich 0 ");
        assertEquals(id + " room-1 hi 01|" + url + "|500| e3", peerGot());

        im.uploadAndSendVoiceMessage(f.getPath(), 500, new LiteIm.UploadAndSendVoiceMessageCallBack() {
            public void onSendSuccess(SendVoiceMessageResp r) {
                events.add("upVoice " + r.getResult() + " " + r.getVoiceUrl());
            }

            public void onSendFail(String msg) {
                events.add("fail " + msg);
            }
        });
        url = answered("upVoice 0 ");
        // Upload-and-send puts the file's md5 in expand.
        assertEquals(id + " room-1 null 01|" + url + "|500| " + md5, peerGot());

        im.uploadAndSendRichMessage(f.getPath(), 500, new LiteIm.UploadAndSendRichMessageCallBack() {
            public void onSendSuccess(SendRichMessageResp r) {
                events.add("upRich " + r.getResult() + " " + r.getVoiceUrl() + " " + r.getText());
            }

            public void onSendFail(String msg) {
                events.add("fail " + msg);
            }
        });
        // Split once: the URL comes first, then the recognised text, which may contain spaces.
        String[] rich = answered("upRich 0 ").split(" ", 2);
        assertEquals(id + " room-1 " + rich[1] + " 01|" + rich[0] + "|500| " + md5, peerGot());

        TextMessageReq req = new TextMessageReq();
        req.setTroopsId("room-1");
        req.setText("from peer");
        // Reuses the last uploaded URL; the duration 1500 is read back as a long by both the voice
        // and rich readers.
        req.setRichText("01|" + url + "|1500|");
        req.setExpand("x");
        peer.send(req);
        await(() -> !received.isEmpty());
        TextMessage text = im.getTextMessage(received.get(0));
        VoiceMessage voice = im.getVoiceMessage(received.get(0));
        RichMessage richMessage = im.getRichMessage(received.get(0));
        // peer.id is expected as the sender of both the text and the voice message.
        assertEquals(Arrays.asList(peer.id, "room-1", "from peer", "x", peer.id, url, 1500L, "from peer", url, 1500L),
                Arrays.asList(text.getFenberixId(), text.getRoomId(), text.getText(), text.getExpand(), voice.getFenberixId(),
                        voice.getFileUrl(), voice.getDuration(), richMessage.getText(), richMessage.getFileUrl(),
                        richMessage.getDuration()));
    }
}
