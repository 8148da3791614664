/*
 * Shared setup for the LiteIm tests. Before each test it starts the voice cloud server in a
 * temporary folder, feeds the shadowed microphone a generated sine wave, fixes the length reported
 * for any media and initialises the LiteIm singleton. After each test it destroys LiteIm, stops
 * the server and clears the sign-in. Both listeners append short strings to events. await,
 * awaitEvent and pump poll those events while idling the main looper, so callbacks posted to it
 * get delivered. Tests set mediaMillis before starting playback and call signIn before sending to
 * the server.
 */
package com.fenberix.extension;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prinodor.sdk.RTV;
import com.prinodor.sdk.account.AccountState;
import com.prinodor.sdk.tlv.protocol.info.ThirdAuthResp;
import com.fenberix.extension.audio.play.PlayListener;
import com.fenberix.extension.audio.record.RecordListener;
import com.fenberix.extension.server.VoiceCloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A caller of LiteIm: the library initialised with the Product env (host names only), the voice
 * cloud stand-in up, a 440 Hz tone at the microphone in real time and media of a given length.
 */
public abstract class LiteImTestBase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    LiteIm im;
    VoiceCloudServer cloud;
    /** What the listeners heard, in order. */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Length in ms of every media file the shadow player opens; the provider lambda reads this
     * field each time, so a test may change it before starting playback.
     */
    int mediaMillis = 300;

    /**
     * Each callback becomes one event string; finish carries file id and url, which show as "null"
     * when absent.
     */
    final RecordListener recorded = new RecordListener() {
        public void onRecordStart() {
            events.add("start");
        }

        public void onRecordFinish(String path, long duration, String fileId, String url) {
            events.add("finish " + fileId + " " + url);
        }

        public void onRecordException(int code, String message) {
            events.add("error " + code);
        }
    };

    final PlayListener played = new PlayListener() {
        public void onPlayStart() {
            events.add("play");
        }

        public void onPlayComplete() {
            events.add("complete");
        }

        public void onPlayException(int errorCode, String errorMessage) {
            events.add("error " + errorCode);
        }
    };

    @Before
    public void setUpLiteIm() throws IOException {
        app = RuntimeEnvironment.getApplication();
        cloud = VoiceCloudServer.start(tmp.newFolder("store"));
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Sample counter kept across reads so the wave continues without a jump between
            // buffers.
            long t;

            @Override
            public int readInShortArray(short[] a, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++, t++) {
                    // At 8000 samples a second, sample t is 8000·sin(2π·440·t/8000): a 440 Hz tone
                    // with peak amplitude 8000.
                    a[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
                }
                // size/8 ms is how long size samples last at 8000 a second (1600 samples sleep 200
                // ms), so the microphone delivers in real time.
                sleep(size / 8);
                return size;
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(mediaMillis, 0));
        im = YayaLiteIM.getInstance();
        im.init(app, RTV.Env.Product, "1001");
    }

    @After
    public void tearDownLiteIm() {
        im.destroy();
        cloud.stop();
        // A null id resets the account state without telling LiteIm, so the next test starts
        // signed out.
        signIn(null);
    }

    /** What the SDK's sign-in does: the account state, then the login listener. */
    void signIn(Long fenberixId) {
        ThirdAuthResp resp = new ThirdAuthResp();
        resp.setFenberixId(fenberixId);
        AccountState.getInstance().setAuthResp(resp, "token");
        // Only a real id reaches LiteIm's login callback.
        if (fenberixId != null) {
            ((YayaLiteIM) im).onLoginSuccess(fenberixId, "token");
        }
    }

    /** Runs the main looper until done (10 s at most). */
    void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            // Each round advances the main looper by 10 ms and sleeps 10 ms of real time, so both
            // posted callbacks and background threads get to run.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            sleep(10);
        }
        // Checked once more after the loop so a timeout fails with the events so far in its
        // message.
        assertTrue("events: " + events, done.getAsBoolean());
    }

    void awaitEvent(String prefix) {
        // Matches by prefix, since finish and error events carry varying text.
        await(() -> events.stream().anyMatch(e -> e.startsWith(prefix)));
    }

    /** Runs the main looper for this long. */
    void pump(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Unlike sleep, this keeps the looper running during the wait, so callbacks are not held
        // back.
        await(() -> System.currentTimeMillis() >= end);
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** An AMR file of 20 ms frames (mode 7), its payload from seed. */
    File amr(String name, int frames, int seed) throws IOException {
        // 6 header bytes, then 32 bytes per frame: 10 frames give 326 bytes.
        byte[] data = new byte[6 + frames * 32];
        System.arraycopy("#!AMR\n".getBytes(), 0, data, 0, 6);
        for (int i = 6; i < data.length; i++) {
            // Each frame starts with 0x3C; the other bytes vary with position and seed, so
            // different seeds give different files and md5s.
            data[i] = (i - 6) % 32 == 0 ? 0x3C : (byte) (i * 31 + seed);
        }
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    static byte[] download(String url) throws IOException {
        // Reads the whole response body, used to compare a file on the server with the local one.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }
}
