/*
 * Tests LiteIm's voice upload and speech-to-text calls, each of which reports through a callback
 * that appends one text line to the shared events list. The tests wait on that list and compare
 * its lines with the expected ones. Upload success writes the returned file id, which the first
 * test splits back out and downloads to compare bytes. Recognition success writes content, URL and
 * voice duration joined by " | ", so a test can take the answer apart and feed its URL back in.
 * Tests clear the list between phases so each phase's first line sits at index 0.
 */
package com.fenberix.extension;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenberix.extension.model.SpeechDiscernResp;
import com.fenberix.extension.model.UploadFileRespInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/** Upload a voice, and speech to text by file and by URL. */
@RunWith(RobolectricTestRunner.class)
public class UploadDiscernTest extends LiteImTestBase {

    final LiteIm.UploadVoiceMessageCallback uploaded = new LiteIm.UploadVoiceMessageCallback() {
        public void onUploadVoiceMessageSuccess(UploadFileRespInfo info) {
            events.add("uploaded " + info.getFile_id());
        }

        public void onUploadVoiceMessageFail(int code, String msg) {
            events.add("error " + code);
        }
    };

    /**
     * The three fields are joined with " | " rather than spaces because the content itself
     * contains spaces; the tests split on that separator to get content, URL and duration back as
     * indexes 0, 1 and 2.
     */
    final LiteIm.SpeechDiscernCallback discerned = new LiteIm.SpeechDiscernCallback() {
        public void onSpeechDiscernSuccess(SpeechDiscernResp resp) {
            events.add("text " + resp.getContent() + " | " + resp.getUrl() + " | " + resp.getVoiceDuration());
        }

        public void onSpeechDiscernFail(int code, String msg) {
            events.add("error " + code);
        }
    };

    @Test
    public void aFileIsUploadedInPiecesAndItsIdIsWhereItDownloads() throws Exception {
        signIn(42L);
        File f = amr("v.amr", 100, 1);
        im.uploadVoiceMessage(f.getPath(), uploaded);
        awaitEvent("uploaded");
        // The id is the second token of "uploaded <id>", and downloading it must give back the
        // exact bytes of the local file.
        String fileId = events.get(0).split(" ")[1];
        assertArrayEquals(Files.readAllBytes(f.toPath()), download(fileId));

        // An .amr URL counts as uploaded already.
        events.clear();
        // Passing the returned id back in must produce exactly one event naming that same id.
        im.uploadVoiceMessage(fileId, uploaded);
        awaitEvent("uploaded");
        assertEquals(Collections.singletonList("uploaded " + fileId), events);
    }

    @Test
    public void uploadFailuresGiveTheirCodes() throws Exception {
        signIn(42L);
        // The file was never created, so this first call ends in the first expected code, -4.
        im.uploadVoiceMessage(new File(tmp.getRoot(), "none.amr").getPath(), uploaded);
        awaitEvent("error");
        // With the cloud stopped, the next two uploads fail at the network; as the list below
        // shows, the several-piece file gives -6 and the one-piece file gives -2.
        cloud.stop();
        // Several pieces: the first is refused. One piece: it is the last, refused by the event.
        im.uploadVoiceMessage(amr("big.amr", 100, 1).getPath(), uploaded);
        // Each call adds exactly one line, so waiting on the list size keeps the three codes in
        // call order.
        await(() -> events.size() == 2);
        im.uploadVoiceMessage(amr("small.amr", 10, 1).getPath(), uploaded);
        await(() -> events.size() == 3);
        assertEquals(Arrays.asList("error -4", "error -6", "error -2"), events);
    }

    @Test
    public void speechOfAFileAndOfAUrlIsDescribedByTheServer() throws Exception {
        signIn(42L);
        im.speechDiscern(LiteIm.LANGUAGE.English, LiteIm.TYPE.SimplifiedChinese, amr("v.amr", 25, 1).getPath(),
                LiteIm.DURATION.OneDay, discerned);
        awaitEvent("text");
        String[] answer = events.get(0).split(" \\| ");
        // The description echoes the language tag, duration, frame count and byte size of what was
        // sent; 25 AMR frames of 20 ms each make the 500 ms.
        assertTrue(answer[0], answer[0].startsWith("text [en] 500 ms of voice, 25 frames, 806 bytes"));
        assertEquals("500", answer[2]);
        // The server keeps what it was sent, at the URL it answers.
        assertArrayEquals(Files.readAllBytes(new File(tmp.getRoot(), "v.amr").toPath()), download(answer[1]));

        events.clear();
        // With every option null, the answer matches the first one except that the tag is [zh]
        // instead of [en], so a null language is sent as a different default.
        im.speechDiscernByUrl(null, null, answer[1], null, discerned);
        awaitEvent("text");
        assertEquals(answer[0].replace("[en]", "[zh]") + " | " + answer[1] + " | 500", events.get(0));

        // A URL with a query string of its own reaches the server whole.
        events.clear();
        // The extra query string must appear unchanged in the echoed URL, followed by the same
        // duration.
        im.speechDiscernByUrl(null, null, answer[1] + "?a=1&b=2", null, discerned);
        awaitEvent("text");
        assertTrue(events.get(0), events.get(0).endsWith(" | " + answer[1] + "?a=1&b=2 | 500"));
    }

    @Test
    public void speechFailuresGiveTheirCodes() throws Exception {
        File f = amr("v.amr", 25, 1);
        // Neither call is signed in yet, so both give -1.
        im.speechDiscern(null, null, f.getPath(), null, discerned);
        im.speechDiscernByUrl(null, null, "http://files.voicecloud.example:9780/files/v.amr", null, discerned);
        await(() -> events.size() == 2);
        signIn(42L);
        // The server: a URL it cannot fetch; a missing file: -2 at once, and no request.
        im.speechDiscernByUrl(null, null, "http://files.voicecloud.example:9780/files/none.amr", null, discerned);
        await(() -> events.size() == 3);
        // A local path that does not exist fails with -2, after the server's own code 1 for the
        // unfetchable URL.
        im.speechDiscern(null, null, new File(tmp.getRoot(), "none.amr").getPath(), null, discerned);
        await(() -> events.size() == 4);
        assertEquals(Arrays.asList("error -1", "error -1", "error 1", "error -2"), events);

        // No server, an empty answer, an answer that is not JSON.
        cloud.stop();
        events.clear();
        // With no server listening, the call gives -2; after clear() it is the list's first line.
        im.speechDiscern(null, null, f.getPath(), null, discerned);
        await(() -> events.size() == 1);
        for (String body : new String[] {"", "<html>busy</html>"}) {
            // A short-lived server on loopback port 9999 answers every path with the given body;
            // the codes -3 and -4 that follow show that the requests reach it.
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 9999), 0);
            server.createContext("/", ex -> {
                // A length of 0 makes the JDK server send a chunked reply with no data, which
                // still gives an empty body for the "" case.
                ex.sendResponseHeaders(200, body.length());
                ex.getResponseBody().write(body.getBytes());
                ex.close();
            });
            server.start();
            try {
                im.speechDiscern(null, null, f.getPath(), null, discerned);
                // The target count is taken before waiting so the lambda captures a fixed value;
                // each pass adds one line.
                int n = events.size() + 1;
                await(() -> events.size() == n);
            } finally {
                // Stopped in finally so port 9999 is free again for the next body, even if the
                // wait throws.
                server.stop(0);
            }
        }
        assertEquals(Arrays.asList("error -2", "error -3", "error -4"), events);
    }
}
