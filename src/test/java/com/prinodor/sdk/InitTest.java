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
import com.prinodor.sdk.phonemodel.PhoneModelAdapter;
import com.prinodor.sdk.playback.pipeline.AudioPlayer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InitTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Integer> received = new CopyOnWriteArrayList<>();
    private HttpServer server;
    /** The answers of the endpoint stand-in, by message code; param is delayed by paramDelayMs. */
    private String phoneModelAnswer = "{\"result\":0,\"msg\":\"ok\",\"wrong\":1}";
    private String paramAnswer = "{\"result\":0,\"value\":120}";
    private long paramDelayMs;
    private int streamType;

    @Before
    public void reset() {
        streamType = AudioPlayer.streamType;
        AudioPlayer.streamType = -1;
        ModelParamHelper.echoCanceller = null;
    }

    @After
    public void restore() {
        AudioPlayer.streamType = streamType;
        if (server != null) {
            server.stop(0);
        }
    }

    /** Answers the SDK's HTTP endpoint (staging.example:8555 is this machine) by message code. */
    private void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8555), 0);
        server.createContext("/index", exchange -> {
            try {
                int code = new JSONObject(new String(exchange.getRequestBody().readAllBytes(),
                        StandardCharsets.UTF_8)).getInt("msgCode");
                received.add(code);
                if (code == 3) {
                    Thread.sleep(paramDelayMs);
                }
                byte[] body = (code == 1 ? phoneModelAnswer : code == 3 ? paramAnswer : "{}")
                        .getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    private YayaRTV initAndWait(RTV.Env env) throws InterruptedException {
        CountDownLatch complete = new CountDownLatch(1);
        VideoTroopsRespondListener listener = (VideoTroopsRespondListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{VideoTroopsRespondListener.class}, (p, m, args) -> {
                    if (m.getName().equals("initComplete")) {
                        complete.countDown();
                    }
                    return null;
                });
        YayaRTV rtv = (YayaRTV) YayaRTV.getInstance();
        rtv.init(context, "app-1", listener, env, RTV.Mode.Free);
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
        startServer();
        YayaRTV rtv = initAndWait(RTV.Env.Oversea);

        assertTrue(rtv.initialized);
        assertNotNull(rtv.getEncoder());
        assertEquals("need: music stream", AudioManager.STREAM_MUSIC, AudioPlayer.streamType);
        assertTrue(ModelParamHelper.echoCanceller.toString().contains("delayMs=120,"));
        assertEquals(120, context.getSharedPreferences("YayaParam", 0).getInt("AEC_D", -1));
        assertTrue(received.contains(1) && received.contains(3));
    }

    @Test
    public void initCompletesWhenNothingAnswers() throws Exception {
        YayaRTV rtv = initAndWait(RTV.Env.Product);

        assertTrue(rtv.initialized);
        assertEquals("request fail: voice call stream", AudioManager.STREAM_VOICE_CALL, AudioPlayer.streamType);
        assertTrue(ModelParamHelper.echoCanceller.toString().contains("delayMs=100,"));
    }

    @Test
    public void phoneModelNotNeededIsReportedAsCodeOne() throws Exception {
        phoneModelAnswer = "{\"result\":0,\"msg\":\"ok\",\"wrong\":0}";
        startServer();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        PhoneModelAdapter.create("app-1", EndpointFactory.create(context, RTV.Env.Oversea, false), false)
                .start((code, msg) -> results.add(code + " " + msg));
        assertEquals("1 not need", results.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void storedParameterIsUsedWithoutRequest() {
        context.getSharedPreferences("YayaParam", 0).edit().putInt("AEC_D", 150).commit();
        int[] result = new int[2];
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
        paramAnswer = "{\"result\":0,\"value\":130}";
        paramDelayMs = 1000;
        startServer();
        SdkManagerHolder.getInstance().init();
        BlockingQueue<String> results = new LinkedBlockingQueue<>();
        ModelLoader.load(context, "app-1", EndpointFactory.create(context, RTV.Env.Oversea, false))
                .load((code, value) -> results.add(code + " " + value));

        // The timeout runs on the SDK looper, whose clock is Robolectric's.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1999));
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertEquals(ParamLoader.CODE_TIMEOUT + " 100", results.poll(5, TimeUnit.SECONDS));
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                && context.getSharedPreferences("YayaParam", 0).getInt("AEC_D", -1) != 130; ) {
            Thread.sleep(20);
        }
        assertEquals(130, context.getSharedPreferences("YayaParam", 0).getInt("AEC_D", -1));
        assertNull(results.poll(200, TimeUnit.MILLISECONDS));
    }
}
