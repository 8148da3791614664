/*
 * Tests YayaRTV.init and the phone-model parameter loading, either against a local
 * VoiceRoomServer, a small HttpServer, or with nothing answering. Most cases check three results:
 * the AudioPlayer.streamType chosen by the phone-model check, the delay inside
 * ModelParamHelper.echoCanceller, and the AEC_D value in the YayaParam preferences. Both statics
 * outlive a test. reset therefore puts them to sentinel values, and restore puts the stream type
 * back and stops the servers. initAndWait blocks until initComplete, then until the stream type is
 * chosen and the initialized flag is set.
 */
package com.prinodor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;

import com.prinodor.sdk.encode.task.ModelParamHelper;
import com.prinodor.sdk.endpoint.EndpointFactory;
import com.prinodor.sdk.h.thread.SdkManagerHolder;
import com.prinodor.sdk.param.ModelLoader;
import com.prinodor.sdk.param.ParamLoader;
import com.prinodor.sdk.playback.pipeline.AudioPlayer;
import com.prinodor.sdk.server.VoiceRoomServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    /**
     * The application context that init, the preferences and the loaders all share.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private final VoiceRoomServer voiceRoom = new VoiceRoomServer();
    /**
     * The stream type from before the test, put back in restore.
     */
    private int streamType;

    @Before
    public void reset() {
        streamType = AudioPlayer.streamType;
        // -1 marks "not chosen yet", which initAndWait polls on. A value left from an earlier test
        // would let initAndWait return before this test's check had run.
        AudioPlayer.streamType = -1;
        // Cleared so the echo canceller that is asserted on comes from this test's init.
        ModelParamHelper.echoCanceller = null;
    }

    @After
    public void restore() {
        AudioPlayer.streamType = streamType;
        voiceRoom.stop();
        // server is only created by the timeout test.
        if (server != null) {
            server.stop(0);
        }
    }

    private YayaRTV initAndWait(RTV.Env env) throws InterruptedException {
        CountDownLatch complete = new CountDownLatch(1);
        // The proxy turns every listener method into a no-op returning null, except initComplete,
        // which also releases the latch.
        VideoTroopsRespondListener listener = (VideoTroopsRespondListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VideoTroopsRespondListener.class}, (p, m, args) -> {
                    if (m.getName().equals("initComplete")) {
                        complete.countDown();
                    }
                    return null;
                });
        YayaRTV rtv = (YayaRTV) YayaRTV.getInstance();
        rtv.init(context, "app-1", listener, env, RTV.Mode.Free);
        // Waits at most 10 s for initComplete.
        assertTrue("initComplete", complete.await(10, TimeUnit.SECONDS));
        // initialized is set just after initComplete returns; the phone-model check runs alongside.
        for (long end = System.currentTimeMillis() + 10000; (AudioPlayer.streamType == -1 || !rtv.initialized)
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        return rtv;
    }

    @Test
    public void initUsesTheEndpointsPhoneModelCheckAndParameter() throws Exception {
        voiceRoom.start();
        // The assertions below expect voiceRoom's answers: the music stream, a 120 ms delay that
        // is also stored, and a session report.
        YayaRTV rtv = initAndWait(RTV.Env.Oversea);

        assertTrue(rtv.initialized);
        assertNotNull(rtv.getEncoder());
        assertEquals("need: music stream", AudioManager.STREAM_MUSIC, AudioPlayer.streamType);
        // The trailing comma in "delayMs=120," keeps a longer number such as 1200 from matching.
        assertTrue(ModelParamHelper.echoCanceller.toString().contains("delayMs=120,"));
        assertEquals(120, context.getSharedPreferences("YayaParam", 0).getInt("AEC_D", -1));
        // The report arrives asynchronously, so the test polls for up to 5 s.
        for (long end = System.currentTimeMillis() + 5000; voiceRoom.reports.isEmpty()
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals("the session report", 4, voiceRoom.reports.get(0).getInt("msgCode"));
        // "robolectric" is the Build.MODEL that Robolectric reports unless a test sets one.
        assertEquals("robolectric", voiceRoom.reports.get(0).getString("model"));
    }

    @Test
    public void phoneNotInTheTableIsNotNeededAndGetsTheDefaultParameterOnEachLoad() throws Exception {
        // This model is expected to be "not needed": it gets the voice-call stream, a "not need"
        // log line and the default delay of 100.
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Z1");
        voiceRoom.start();
        YayaRTV rtv = initAndWait(RTV.Env.Product);

        assertTrue(rtv.initialized);
        assertEquals(AudioManager.STREAM_VOICE_CALL, AudioPlayer.streamType);
        assertTrue(ShadowLog.getLogsForTag("YayaSdk").stream().anyMatch(l -> l.msg.endsWith("msg:not need")));
        assertTrue(ModelParamHelper.echoCanceller.toString().contains("delayMs=100,"));
        // The default 100 is not written to preferences, so AEC_D reads back as the -1 fallback.
        assertEquals(-1, context.getSharedPreferences("YayaParam", 0).getInt("AEC_D", -1));

        // With nothing stored, the same loader fetches and answers again.
        ParamLoader loader = ModelLoader.load(context, "app-1", EndpointFactory.create(context, RTV.Env.Product, false));
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        // Each of the two loads must call back once within 5 s with CODE_SUCCESS and 100.
        for (int i = 0; i < 2; i++) {
            loader.load((code, value) -> results.add(code + " " + value));
            assertEquals(ParamLoader.CODE_SUCCESS + " 100", results.poll(5, TimeUnit.SECONDS));
        }
    }

    @Test
    public void initCompletesWhenNothingAnswers() throws Exception {
        // voiceRoom is not started, so init must still complete, falling back to the voice-call
        // stream and the 100 ms delay.
        YayaRTV rtv = initAndWait(RTV.Env.Product);

        assertTrue(rtv.initialized);
        assertEquals("request fail: voice call stream", AudioManager.STREAM_VOICE_CALL, AudioPlayer.streamType);
        assertTrue(ModelParamHelper.echoCanceller.toString().contains("delayMs=100,"));
    }

    @Test
    public void storedParameterIsUsedWithoutRequest() {
        // commit writes synchronously, so the value is stored before the loader reads it.
        context.getSharedPreferences("YayaParam", 0).edit().putInt("AEC_D", 150).commit();
        int[] result = new int[2];
        // result is read right after load returns, so the stored-value path must call back
        // synchronously.
        ModelLoader.load(context, "app-1", EndpointFactory.create(context, RTV.Env.Oversea, false))
                .load((code, value) -> {
                    result[0] = code;
                    result[1] = value;
                });
        assertEquals(ParamLoader.CODE_SUCCESS, result[0]);
        assertEquals(150, result[1]);
    }

    @Test
    public void parameterTimesOutAfterTwoSecondsAndALateAnswerIsStored() throws Exception {
        // The smallest endpoint that answers the parameter late: after 1 s, value 130.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8555), 0);
        server.createContext("/index", exchange -> {
            byte[] body = "{\"result\":0,\"value\":130}".getBytes(StandardCharsets.UTF_8);
            try {
                // Delays the answer by one real second, while the loader's 2 s timeout runs on
                // Robolectric's clock.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // The SDK holder must be initialised so that its looper exists to carry the timeout.
        SdkManagerHolder.getInstance().init();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        ModelLoader.load(context, "app-1", EndpointFactory.create(context, RTV.Env.Oversea, false))
                .load((code, value) -> results.add(code + " " + value));

        // The timeout runs on the SDK looper, whose clock is Robolectric's.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1999));
        // At 1999 ms of the 2000 ms timeout, no callback may arrive within 300 ms of real time.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // The last millisecond fires the timeout, which reports CODE_TIMEOUT with the default 100.
        assertEquals(ParamLoader.CODE_TIMEOUT + " 100", results.poll(5, TimeUnit.SECONDS));
        // The late answer of 130 comes after about one real second. It is stored even though the
        // callback has already fired.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && context.getSharedPreferences("YayaParam", 0).getInt("AEC_D", -1) != 130; ) {
            Thread.sleep(20);
        }
        assertEquals(130, context.getSharedPreferences("YayaParam", 0).getInt("AEC_D", -1));
        // The late answer is only stored; the callback is not called a second time.
        assertNull(results.poll(200, TimeUnit.MILLISECONDS));
    }
}
