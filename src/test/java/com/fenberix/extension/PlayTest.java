/*
 * Tests voice playback through LiteIm with Robolectric's shadow media player, whose media length
 * comes from mediaMillis. Local files are played to the end, stopped, stopped while still
 * preparing, or fail during preparation. URL playback downloads from the voice cloud server into
 * the cache folder, checks the md5, keeps the copy for later plays and trims the folder to the
 * configured count. serve puts a voice into the server's store so it can be fetched by URL. The
 * tests expect -101 for a bad local path, -102 for a preparation error and -103 for every URL
 * failure.
 */
package com.fenberix.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.fenberix.extension.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Play a file (startPlayVoice, isPlaying, stopPlayVoice) and play by URL. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest extends LiteImTestBase {

    File cacheDir() {
        // Folder where URL playback keeps its downloads, each under the file name from its URL.
        return new File(app.getCacheDir(), "yaya");
    }

    /** Puts a voice on the file server; returns its URL and md5. */
    String[] serve(String name, int seed) throws Exception {
        File f = amr(name, 20, seed);
        // Copied into the server's store folder so the URL below serves the same bytes.
        Files.copy(f.toPath(), new File(cloud.store, name).toPath());
        return new String[] {"http://files.voicecloud.example:9780/files/" + name, FileUtil.getMd5ByFile(f)};
    }

    @Test
    public void aFileIsPlayedToItsEnd() throws Exception {
        assertTrue(im.startPlayVoice(amr("a.amr", 10, 1).getPath(), played));
        awaitEvent("play");
        assertTrue(im.isPlaying());
        awaitEvent("complete");
        assertEquals(Arrays.asList("play", "complete"), events);
        assertFalse(im.isPlaying());
    }

    @Test
    public void stopPlayVoiceStopsIt() throws Exception {
        // 60 s of media so the stop comes mid-playback.
        mediaMillis = 60000;
        assertTrue(im.startPlayVoice(amr("a.amr", 10, 1).getPath(), played));
        awaitEvent("play");
        assertTrue(im.stopPlayVoice());
        awaitEvent("complete");
        assertFalse(im.isPlaying());
        // With nothing playing, a second stop returns false.
        assertFalse(im.stopPlayVoice());
    }

    @Test
    public void aStopWhilePreparingOrAFileThatCannotBePreparedEndsThePlayback() throws Exception {
        mediaMillis = 60000;
        List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
        // Collects each new player's shadow so the test can read its state and raise its error
        // listener.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String path = amr("a.amr", 10, 1).getPath();
        // Stopped before the main looper has run the preparation: nothing is played.
        assertTrue(im.startPlayVoice(path, played));
        awaitPreparing(players, 1);
        assertTrue(im.stopPlayVoice());
        awaitEvent("complete");
        // Stopping before playback began reports complete, but never play.
        assertEquals(Collections.singletonList("complete"), events);

        // A corrupt file: the platform's error while preparing.
        events.clear();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaMillis, -1));
        assertTrue(im.startPlayVoice(path, played));
        awaitPreparing(players, 2);
        // Raised on the second player's shadow; LiteIm reports the error and then complete.
        players.get(1).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_MALFORMED);
        awaitEvent("complete");
        assertEquals(Arrays.asList("error -102", "complete"), events);
        assertFalse(im.isPlaying());
    }

    /** Waits, without running the main looper, until the n-th player is preparing. */
    static void awaitPreparing(List<ShadowMediaPlayer> players, int n) {
        // 500 rounds of 10 ms: gives up after about 5 s and lets the assertion report the state.
        for (int i = 0; i < 500 && (players.size() < n || players.get(n - 1).getState() != State.PREPARING); i++) {
            sleep(10);
        }
        assertEquals(State.PREPARING, players.get(n - 1).getState());
    }

    @Test
    public void anEmptyPathOrAMissingFileGivesMinus101() {
        // Both return false and report -101 before the call returns, since the list is asserted
        // without waiting.
        assertFalse(im.startPlayVoice("", played));
        assertFalse(im.startPlayVoice(new File(tmp.getRoot(), "none.amr").getPath(), played));
        assertEquals(Arrays.asList("error -101", "error -101"), events);
    }

    @Test
    public void aUrlIsDownloadedCheckedCachedAndPlayed() throws Exception {
        String[] voice = serve("v1.amr", 1);
        im.startPlayVoiceByUrl(voice[0], voice[1], played);
        awaitEvent("complete");
        assertEquals(Arrays.asList("play", "complete"), events);
        File cached = new File(cacheDir(), "v1.amr");
        // The cached copy's md5 equals the served file's, so the whole file was stored.
        assertEquals(voice[1], FileUtil.getMd5ByFile(cached));

        // The cached copy is played without the server.
        cloud.stop();
        events.clear();
        im.startPlayVoiceByUrl(voice[0], voice[1], played);
        awaitEvent("complete");
        assertEquals(Arrays.asList("play", "complete"), events);
    }

    @Test
    public void anMd5MismatchGivesMinus103AndTheFileIsGone() throws Exception {
        String[] voice = serve("v1.amr", 1);
        // With an md5 that matches nothing, -103 is reported, no play event comes and the download
        // is deleted.
        im.startPlayVoiceByUrl(voice[0], "0123456789abcdef0123456789abcdef", played);
        awaitEvent("error");
        assertEquals(Collections.singletonList("error -103"), events);
        assertFalse(new File(cacheDir(), "v1.amr").exists());
    }

    @Test
    public void aBadOrUnreachableUrlGivesMinus103() throws Exception {
        // These three are refused without a download: their errors are asserted with no wait.
        im.startPlayVoiceByUrl("", null, played);
        im.startPlayVoiceByUrl("v1.amr", null, played);
        im.startPlayVoiceByUrl("http://files.voicecloud.example:9780/files/v1.mp3", null, played);
        assertEquals(Arrays.asList("error -103", "error -103", "error -103"), events);

        // A file the server does not have: its 404 page is neither played nor kept.
        events.clear();
        im.startPlayVoiceByUrl("http://files.voicecloud.example:9780/files/none.amr", null, played);
        awaitEvent("error");
        assertEquals(Collections.singletonList("error -103"), events);
        assertFalse(new File(cacheDir(), "none.amr").exists());

        String[] voice = serve("v1.amr", 1);
        // With the server stopped, the download fails and no file is left in the cache.
        cloud.stop();
        events.clear();
        im.startPlayVoiceByUrl(voice[0], voice[1], played);
        awaitEvent("error");
        assertEquals(Collections.singletonList("error -103"), events);
        assertFalse(new File(cacheDir(), "v1.amr").exists());
    }

    @Test
    public void theCacheKeepsAtMostTheMaxCountOfFiles() throws Exception {
        // Limit of two cached files; the finally block sets it to 10 again even if an assertion
        // fails.
        im.setMaxVoiceCacheSize(2);
        try {
            for (int i = 1; i <= 3; i++) {
                String[] voice = serve("v" + i + ".amr", i);
                events.clear();
                im.startPlayVoiceByUrl(voice[0], voice[1], played);
                awaitEvent("complete");
            }
            // The oldest is deleted when the third is added.
            await(() -> !new File(cacheDir(), "v1.amr").exists());
            assertEquals(Arrays.asList("v2.amr", "v3.amr"), sorted(cacheDir().list()));
        } finally {
            im.setMaxVoiceCacheSize(10);
        }
    }

    static java.util.List<String> sorted(String[] names) {
        // Sorts in place so the comparison does not depend on listing order.
        Arrays.sort(names);
        return Arrays.asList(names);
    }
}
