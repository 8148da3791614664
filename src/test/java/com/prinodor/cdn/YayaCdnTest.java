/*
 * Tests YayaCdn's host failover against a DispatchServer stub built from a table file, covering
 * dispatch host self-update, host lookup per kind, and app requests retried across hosts. Every
 * callback is an Events queue that turns results into "fail host", "ok host" or "all failed", read
 * with a timeout, so the order can be checked across background threads. Failures are reported to
 * the dispatch server and collected in dispatch.reports, which the tests poll. App hosts are
 * loopback HttpServers or refused ports, and each one's port is looked up in the ports map by the
 * UrlFactory. YayaCdn is a shared instance, so setUp resets its store and cached hosts.
 */
package com.prinodor.cdn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.prinodor.cdn.codec.SelfCdnStoreFactory;
import com.prinodor.cdn.server.DispatchServer;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class YayaCdnTest {

    static final String S01 = "s01.cdn-service.example";
    static final String S02 = "s02.cdn-service.example";
    static final String D01 = "d01.cdn-service.example";
    static final String A01 = "a01.cdn-service.example";
    static final String A02 = "a02.cdn-service.example";
    static final String A03 = "a03.cdn-service.example";
    static final List<String> APP_KINDS = Collections.singletonList("c_access");

    Application app;
    DispatchServer dispatch;
    YayaCdn cdn;
    final List<HttpServer> appServers = new ArrayList<>();
    /** Ports of the app hosts, as the caller's UrlFactory places them. */
    final Map<String, Integer> ports = new HashMap<>();
    /**
     * The port is looked up at call time, so tests can change a host's port between requests.
     */
    final UrlFactory appUrls = host -> "http://" + host + ":" + ports.get(host) + "/app";
    final Request appRequest = new Request.Builder().url("http://api.example/app").build();

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Each test gets its own dispatch server from the same table; tearDown stops it along with
        // every app server.
        dispatch = DispatchServer.start(new File("stubs/cdn-dispatch.txt"));
        cdn = YayaCdn.getInstance(app);
        // The instance outlives a test: it gets this test's saved hosts and no looked-up ones.
        cdn.mSelfCdnStore = SelfCdnStoreFactory.create(app);
        cdn.mCdnHosts = null;
        cdn.mReportHost = null;
    }

    @After
    public void tearDown() {
        dispatch.stop();
        for (HttpServer s : appServers) {
            s.stop(0);
        }
    }

    @Test
    public void updateSelfAsyncSavesTheDispatchHostsAndTheNextLookupTriesThemFirst()
            throws Exception {
        // With S01 down, the chain fails on S01, succeeds on S02, and S02 carries the report about
        // S01.
        dispatch.down.add(S01);
        Events self = new Events();
        cdn.updateSelfAsync(null, self);
        assertEquals("fail " + S01, self.next());
        assertEquals("ok " + S02, self.next());
        JSONObject report = awaitReports(1).get(0);
        assertEquals(S01, report.getString("cdn"));
        assertEquals(S02, report.getString("via"));
        assertEquals("dns_access", report.getString("kindName"));
        // Saved where a restart finds them.
        assertEquals(Arrays.asList(D01, S02), SelfCdnStoreFactory.create(app).getHosts());

        Events lookup = new Events();
        cdn.reqCdnHosts(null, "app1", "sdk1", APP_KINDS, lookup);
        // The lookup is answered by D01, a saved host, not by S01, and the dispatch log records
        // S02 then D01.
        assertEquals("ok " + D01, lookup.next());
        assertEquals(Arrays.asList(S02, D01), dispatch.lookups);
    }

    @Test
    public void selfFailuresAreSentOnlyThroughAHostThatAnswersInTheSameChain() throws Exception {
        dispatch.down.addAll(Arrays.asList(S01, S02));
        Events first = new Events();
        cdn.updateSelfAsync(null, first);
        // With both down, each fails once and "all failed" ends the chain, and nothing is saved.
        assertEquals(Arrays.asList("fail " + S01, "fail " + S02, "all failed"), first.next(3));
        assertNull(cdn.mSelfCdnStore.getHosts());

        dispatch.down.remove(S02);
        Events second = new Events();
        cdn.updateSelfAsync(null, second);
        assertEquals(Arrays.asList("fail " + S01, "ok " + S02), second.next(2));
        // Only the failure of S01 in the second chain, where S02 answered, is reported; the first
        // chain had no answering host, and the sleep checks that no late report turns up.
        assertEquals(1, awaitReports(1).size());
        Thread.sleep(300);
        assertEquals(1, dispatch.reports.size());
    }

    @Test
    public void reqCdnHostsKeepsTheHostsOfEachKindAndANon200AnswerStoresNothing()
            throws Exception {
        Events lookup = new Events();
        // Two kinds in one request: the table gives three hosts for c_access and D01, S02 for
        // dns_access.
        cdn.reqCdnHosts(null, "app1", "sdk1", Arrays.asList("c_access", "dns_access"), lookup);
        assertEquals("ok " + S01, lookup.next());
        assertEquals(Arrays.asList(A01, A02, A03), cdn.getCdnHosts("c_access"));
        assertEquals(Arrays.asList(D01, S02), cdn.getCdnHosts("dns_access"));

        // The table holds no such kind: result 404.
        Events unknown = new Events();
        // A kind the table does not hold makes the lookup fail; the cached hosts and the stored
        // app id stay as they were.
        cdn.reqCdnHosts(null, "app2", "sdk2", Collections.singletonList("x_access"), unknown);
        assertEquals("fail " + S01, unknown.next());
        assertEquals(Arrays.asList(A01, A02, A03), cdn.getCdnHosts("c_access"));
        assertNull(cdn.getCdnHosts("x_access"));
        assertEquals("app1", cdn.mAppId);
    }

    @Test
    public void sendAppRequestMovesPastRefusedAndErrorHostsAndReportsEach() throws Exception {
        lookUpAppHosts();
        // A01 refuses the connection and A02 answers 503, so both count as failures; A03 answers
        // 200 and ends the chain.
        ports.put(A01, closedPort());
        ports.put(A02, appServer(503));
        ports.put(A03, appServer(200));
        Events events = new Events();
        cdn.sendAppRequest(null, "c_access", appUrls, appRequest, events);
        assertEquals(Arrays.asList("fail " + A01, "fail " + A02, "ok " + A03), events.next(3));
        // Reports can arrive in any order, so their hosts are sorted before comparing.
        assertEquals(Arrays.asList(A01, A02), reportedHosts(2));
        for (JSONObject report : dispatch.reports) {
            assertEquals(S01, report.getString("via"));
            assertEquals("c_access", report.getString("kindName"));
            assertEquals("app1", report.getString("appId"));
            assertEquals("sdk1", report.getString("sdkId"));
        }

        ports.put(A03, closedPort());
        Events allFail = new Events();
        cdn.sendAppRequest(null, "c_access", appUrls, appRequest, allFail);
        assertEquals(Arrays.asList("fail " + A01, "fail " + A02, "fail " + A03, "all failed"),
                allFail.next(4));
        // The five reports are the two from the first request plus A01, A02 and A03 from the
        // second.
        assertEquals(Arrays.asList(A01, A01, A02, A02, A03), reportedHosts(5));
    }

    @Test
    public void sendAppRequestHasDefaultHostTriesTheDefaultHostFirstAndSkipsAMissingOne() throws Exception {
        lookUpAppHosts();
        // The default host is tried before the looked-up ones, and its failure is reported under
        // its own name.
        ports.put("api.example", closedPort());
        ports.put(A01, appServer(200));
        Events events = new Events();
        cdn.sendAppRequestHasDefaultHost(null, "api.example", "c_access", appUrls, appRequest,
                events);
        assertEquals(Arrays.asList("fail api.example", "ok " + A01), events.next(2));
        assertEquals("api.example", awaitReports(1).get(0).getString("cdn"));

        // No default host: the chain goes on to the looked-up hosts.
        Events noDefault = new Events();
        cdn.sendAppRequestHasDefaultHost(null, null, "c_access", appUrls, appRequest, noDefault);
        assertEquals("ok " + A01, noDefault.next());
    }

    private void lookUpAppHosts() throws InterruptedException {
        Events lookup = new Events();
        cdn.reqCdnHosts(null, "app1", "sdk1", APP_KINDS, lookup);
        assertEquals("ok " + S01, lookup.next());
    }

    private List<JSONObject> awaitReports(int count) throws InterruptedException {
        // Up to 100 passes of 50 ms give five seconds, then the count must match exactly; the
        // returned list is the server's own.
        for (int i = 0; i < 100 && dispatch.reports.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, dispatch.reports.size());
        return dispatch.reports;
    }

    /** The failed hosts of the reports, sorted, once count have come. */
    private List<String> reportedHosts(int count) throws Exception {
        List<String> hosts = new ArrayList<>();
        for (JSONObject report : awaitReports(count)) {
            hosts.add(report.getString("cdn"));
        }
        Collections.sort(hosts);
        return hosts;
    }

    /** An app host on a free port, answering every request with status. */
    private int appServer(int status) throws IOException {
        // Port 0 lets the system pick a free port, which is returned for the ports map.
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.createContext("/", ex -> {
            // A length of -1 sends the status with no body.
            ex.sendResponseHeaders(status, -1);
            ex.close();
        });
        s.start();
        appServers.add(s);
        return s.getAddress().getPort();
    }

    /** A port where nothing listens: connections are refused. */
    private static int closedPort() throws IOException {
        // The socket is closed on return, so the port is free and connections to it are refused
        // unless something else binds it in the meantime.
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    /** What the callback heard, in order: "fail host", "ok host", "all failed". */
    static class Events implements CdnCallback {
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        @Override
        public void onFailure(Call call, IOException e) {
            // Each line names the host of the request that was tried, not the original request's
            // host.
            queue.add("fail " + call.request().url().host());
        }

        @Override
        public void onResponse(Call call, Response response) {
            queue.add("ok " + call.request().url().host());
        }

        @Override
        public void onAllHostsFailure() {
            queue.add("all failed");
        }

        String next() throws InterruptedException {
            // Returns null after 15 s, so a missing callback shows up as null in an assertion
            // instead of the test hanging.
            return queue.poll(15, TimeUnit.SECONDS);
        }

        List<String> next(int n) throws InterruptedException {
            List<String> list = new ArrayList<>();
            for (int i = 0; i < n; i++) {
                list.add(next());
            }
            return list;
        }
    }
}
