/*
 * Tests LiteIm's message API with no room joined. A TextMessageNotify is read as text, voice and
 * rich messages, and null is returned when the needed part is absent. Sends with a missing text or
 * file answer at once with -2 or -1. Voice sends upload the file to the voice cloud server; the
 * test checks this by downloading the returned URL and comparing bytes. The upload-and-send calls
 * put the file's md5 in expand, and the rich variant adds text recognised from the voice.
 */
package com.fenberix.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.prinodor.sdk.tlv.protocol.message.TextMessageNotify;
import com.fenberix.extension.bean.RichMessage;
import com.fenberix.extension.bean.TextMessage;
import com.fenberix.extension.bean.VoiceMessage;
import com.fenberix.extension.model.SendRichMessageResp;
import com.fenberix.extension.model.SendVoiceMessageResp;
import com.fenberix.extension.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Messages without a room: received messages read, arguments refused, voices uploaded before they
 * are sent. In a room: RoomMessageTest.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest extends LiteImTestBase {

    /**
     * Result, URL, duration and expand are separated by spaces and contain none themselves, so
     * callers pick each field by its index after splitting.
     */
    static String voice(SendVoiceMessageResp r) {
        return r.getResult() + " " + r.getVoiceUrl() + " " + r.getVoiceDuration() + " " + r.getExpand();
    }

    @Test
    public void aReceivedNotifyIsReadAsTextVoiceAndRichMessage() {
        TextMessageNotify n = new TextMessageNotify();
        n.setTroopsId("room1");
        n.setFenberixId(7L);
        n.setText("hello");
        // Rich text holds fields separated by '|', the file URL second and the duration in ms
        // third; the voice and rich readers take both from it.
        n.setRichText("01|http://files.voicecloud.example:9780/files/v.amr|1500|");
        n.setExpand("x");
        n.setTime(123L);

        TextMessage text = im.getTextMessage(n);
        assertEquals(Arrays.asList("room1", 7L, "hello", 123L, "x"),
                Arrays.asList(text.getRoomId(), text.getFenberixId(), text.getText(), text.getTime(), text.getExpand()));
        VoiceMessage voice = im.getVoiceMessage(n);
        assertEquals(Arrays.asList("room1", 7L, "http://files.voicecloud.example:9780/files/v.amr", 1500L, 123L, "x"),
                Arrays.asList(voice.getRoomId(), voice.getFenberixId(), voice.getFileUrl(), voice.getDuration(),
                        voice.getTime(), voice.getExpand()));
        RichMessage rich = im.getRichMessage(n);
        assertEquals(Arrays.asList("hello", "http://files.voicecloud.example:9780/files/v.amr", 1500L),
                Arrays.asList(rich.getText(), rich.getFileUrl(), rich.getDuration()));

        // Without text, the text and rich readers give null. The voice reader needs only the rich
        // text, so it turns null only after that is cleared too.
        n.setText(null);
        assertNull(im.getTextMessage(n));
        assertNull(im.getRichMessage(n));
        n.setRichText(null);
        assertNull(im.getVoiceMessage(n));
        assertNull(im.getTextMessage(null));
    }

    @Test
    public void aMissingTextOrFileGivesMinus2OrMinus1() {
        // No wait follows: the list is asserted at once, so these callbacks have run by then.
        im.sendTextMessage(null, "x", r -> events.add("text " + r.getResult()));
        im.sendVoiceMessage(null, 5, "x", r -> events.add("voice " + r.getResult()));
        im.sendRichMessage("hi", null, 5, "x", r -> events.add("rich " + r.getResult()));
        // With both text and file given to the rich send, a null file gives -1 and a null text
        // gives -2.
        im.sendRichMessage(null, "a.amr", 5, "x", r -> events.add("rich " + r.getResult()));
        assertEquals(Arrays.asList("text -2", "voice -1", "rich -1", "rich -2"), events);
    }

    @Test
    public void aLocalVoiceIsUploadedAndSentByItsFileId() throws Exception {
        // Signs in as 42, telling LiteIm through its login callback, before anything is sent to
        // the server.
        signIn(42L);
        File f = amr("v.amr", 25, 1);
        String md5 = FileUtil.getMd5ByFile(f);
        // This send reports the URL of its upload with the given expand; the upload-and-send call
        // below has no expand argument and reports the md5 instead.
        im.sendVoiceMessage(f.getPath(), 500, "x", r -> events.add("voice " + voice(r)));
        awaitEvent("voice");
        im.uploadAndSendVoiceMessage(f.getPath(), 500, new LiteIm.UploadAndSendVoiceMessageCallBack() {
            public void onSendSuccess(SendVoiceMessageResp resp) {
                events.add("sent " + voice(resp));
            }

            public void onSendFail(String msg) {
                events.add("fail " + msg);
            }
        });
        awaitEvent("sent");
        String[] sent = events.get(0).split(" ");
        // The URL at sent[2] is checked by downloading it and comparing with the file bytes, not
        // as text.
        assertEquals(Arrays.asList("voice", "0", "500", "x"), Arrays.asList(sent[0], sent[1], sent[3], sent[4]));
        assertArrayEquals(Files.readAllBytes(f.toPath()), download(sent[2]));
        sent = events.get(1).split(" ");
        assertEquals(Arrays.asList("0", "500", md5), Arrays.asList(sent[1], sent[3], sent[4]));
        assertArrayEquals(Files.readAllBytes(f.toPath()), download(sent[2]));
    }

    @Test
    public void aRichVoiceIsSentWithTheTextRecognisedFromIt() throws Exception {
        signIn(42L);
        File f = amr("v.amr", 25, 1);
        LiteIm.UploadAndSendRichMessageCallBack cb = new LiteIm.UploadAndSendRichMessageCallBack() {
            public void onSendSuccess(SendRichMessageResp resp) {
                events.add("sent " + resp.getText() + " | " + voice(resp));
            }

            public void onSendFail(String msg) {
                events.add("fail " + msg);
            }
        };
        im.uploadAndSendRichMessage(f.getPath(), 500, cb);
        awaitEvent("sent");
        String[] sent = events.get(0).split(" \\| ");
        // The text the server recognised must begin with this, showing the 500 ms duration and the
        // 25 frames of the upload reached it.
        assertEquals(0, sent[0].indexOf("sent [zh] 500 ms of voice, 25 frames"));
        String[] voice = sent[1].split(" ");
        assertEquals(FileUtil.getMd5ByFile(f), voice[3]);
        assertArrayEquals(Files.readAllBytes(f.toPath()), download(voice[1]));

        events.clear();
        im.uploadAndSendRichMessage(new File(tmp.getRoot(), "none.amr").getPath(), 500, cb);
        // A missing file fails through onSendFail before the call returns, with no upload.
        assertEquals(Arrays.asList("fail file not found exception"), events);
    }
}
