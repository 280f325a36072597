/*
 * Runs the request helpers against real servers on loopback under Robolectric. Each test starts an
 * HttpServer or HttpsServer on a free port, and its one handler records every request as a line in
 * seen, then either echoes the body or answers /fail with 500. Tests then check both what the
 * client code returned and what the server recorded, so the indexes into seen follow the order the
 * requests were sent. Each started server is kept in servers and stopped after the test. The HTTPS
 * test also needs the trust store that is set once for the class before any test runs.
 */
package com.zt.reqtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.zt.reqtool.two.HttpTool;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

@RunWith(RobolectricTestRunner.class)
public class RequestToolsTest {
    /**
     * One line per request received, in arrival order: method, URI and body, then the
     * Content-Type, sign, token and User-agent headers, each null when absent. The lines are added
     * under a lock because requests are handled on the server's threads, not on the test thread.
     */
    private final List<String> seen = new ArrayList<>();
    /**
     * Every server the current test started, so stopServers can shut them all down; JUnit builds a
     * new instance for each test method, so the list never carries over between tests.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    /**
     * Runs once before any test because the default SSL setup reads these properties when it is
     * first built, and an HTTPS server is then reachable only if its certificate is in this store.
     */
    @BeforeClass
    public static void trustTheTestCertificate() {
        // the platform's trust store for this run holds the certificate of trusted.p12 only
        System.setProperty("javax.net.ssl.trustStore", "src/test/resources/tls/truststore.p12");
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    /**
     * getAnswersTheBodyOn200AndNullOtherwise also calls this directly, so that its last request
     * finds nothing listening.
     */
    @After
    public void stopServers() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** Answers /fail with 500 and anything else with 200 and "echo:" plus the body. */
    private String start(HttpServer server) {
        // One catch-all context at the root, so every path, /fail included, reaches handle.
        server.createContext("/", exchange -> handle(exchange));
        server.start();
        servers.add(server);
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private String startHttp() throws Exception {
        // Port 0 lets the OS pick a free port, and a backlog of 0 takes the system default.
        return "http://" + start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
    }

    private int startHttps(String keystore) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = getClass().getResourceAsStream("/tls/" + keystore)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // Null trust managers and a null random source take the defaults; the server doesn't ask
        // clients for certificates, so only its key managers matter here.
        context.init(keyManagers.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        start(server);
        return server.getAddress().getPort();
    }

    /**
     * Reads the whole body as UTF-8 before logging and answering, so non-ASCII text comes back
     * unchanged in the echo.
     */
    private void handle(HttpExchange exchange) throws java.io.IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        synchronized (seen) {
            seen.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body
                    + " type=" + exchange.getRequestHeaders().getFirst("Content-Type")
                    + " sign=" + exchange.getRequestHeaders().getFirst("sign")
                    + " token=" + exchange.getRequestHeaders().getFirst("token")
                    + " agent=" + exchange.getRequestHeaders().getFirst("User-agent"));
        }
        // Compares the path alone, so /fail?x=1 also fails but /fail/x does not.
        boolean failing = exchange.getRequestURI().getPath().equals("/fail");
        byte[] answer = (failing ? "oops" : "echo:" + body).getBytes(StandardCharsets.UTF_8);
        // The JDK server's Headers class turns names into one capital followed by lower case, so
        // the client sees X-test, which is the key the post test looks up.
        exchange.getResponseHeaders().add("X-Test", "yes");
        // The exact length is declared up front, so the reply goes out with Content-Length rather
        // than chunked; the answer is never empty, because both texts have at least a prefix.
        exchange.sendResponseHeaders(failing ? 500 : 200, answer.length);
        // Closing the response stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /**
     * Records each callback as a word, so a test can check the exact order and number of outcomes
     * across several requests.
     */
    private static class Listener implements HttpTool.IRequestListener {
        final List<String> heard = new ArrayList<>();

        @Override
        public void onSuccess() {
            heard.add("success");
        }

        @Override
        public void onFailed() {
            heard.add("failed");
        }
    }

    /**
     * Both posts share one listener, so heard is expected to read success and then failed.
     */
    @Test
    public void postSendsJsonWithSignAndTokenAndTellsTheListener() throws Exception {
        String base = startHttp();
        HttpTool tool = new HttpTool().setToken("tk");
        Listener listener = new Listener();
        // post is expected to return the response body, and the server to receive the JSON as the
        // body with Content-Type application/json and the sign and token as headers.
        assertEquals("echo:{\"a\":1}", tool.post(base + "/score", "{\"a\":1}", "sig", listener));
        assertTrue(seen.get(0).startsWith("POST /score {\"a\":1} type=application/json sign=sig token=tk "));
        assertEquals(200, tool.getResponseCode());
        assertEquals("echo:{\"a\":1}", tool.getContent());
        assertEquals(Collections.singletonList("yes"), tool.getHeaderFields().get("X-test"));

        HttpTool plain = new HttpTool();
        // On a 500 the expected answer is an empty string, not null; a tool with no token, given a
        // null sign, is expected to send neither header.
        assertEquals("", plain.post(base + "/fail", "{}", null, listener));
        assertTrue(seen.get(1).contains(" sign=null token=null"));
        assertEquals(500, plain.getResponseCode());
        assertEquals(List.of("success", "failed"), listener.heard);
    }

    @Test
    public void getAnswersTheBodyOn200AndNullOtherwise() throws Exception {
        String base = startHttp();
        HttpTool tool = new HttpTool();
        // A GET carries no body, so the echo is just the prefix.
        assertEquals("echo:", tool.get(base + "/config", true, true));
        assertEquals(200, tool.getResponseCode());
        // A non-200 answer is expected to give null while the code is still recorded.
        assertNull(tool.get(base + "/fail", true, true));
        assertEquals(500, tool.getResponseCode());
        // With the server stopped, the next request can't connect and is expected to give null
        // instead of throwing.
        stopServers();
        assertNull(tool.get(base + "/config", true, true));
    }

    @Test
    public void paramsBecomeAnEncodedQuery() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("name", "a b&c");
        params.put("lang", "中文");
        // Pairs are expected in insertion order, hence the LinkedHashMap; a space becomes %20
        // rather than +, an & inside a value becomes %26 so it can't split the pair, and non-ASCII
        // text becomes percent-encoded UTF-8.
        assertEquals("name=a%20b%26c&lang=%E4%B8%AD%E6%96%87", HttpTool.convertMapToParam(params, 1));
        // An existing query is extended with &, an empty map leaves the URL as it was, and a URL
        // without a query gets a ?.
        assertEquals("http://h/p?v=1&name=a%20b%26c&lang=%E4%B8%AD%E6%96%87", HttpTool.appendUrlWithParams("http://h/p?v=1", params));
        assertEquals("http://h/p?v=1", HttpTool.appendUrlWithParams("http://h/p?v=1", new HashMap<String, String>()));
        assertEquals("http://h/p?name=a%20b%26c&lang=%E4%B8%AD%E6%96%87", HttpTool.appendUrlWithParams("http://h/p", params));
    }

    @Test
    public void httpsAnswersOnlyForATrustedCertificateThatNamesTheHost() throws Exception {
        int trusted = startHttps("trusted.p12");
        int untrusted = startHttps("untrusted.p12");
        HttpTool tool = new HttpTool();
        // Only this request succeeds: the certificate is trusted and the host is given by name.
        assertEquals("echo:", tool.get("https://localhost:" + trusted + "/config", true, true));
        assertNull(tool.get("https://localhost:" + untrusted + "/config", true, true));
        // The same trusted server reached by IP address is expected to fail, so the check also
        // needs the certificate to name the host that was dialled.
        assertNull(tool.get("https://127.0.0.1:" + trusted + "/config", true, true));
        Listener listener = new Listener();
        assertEquals("", tool.post("https://localhost:" + untrusted + "/score", "{}", null, listener));
        assertEquals(List.of("failed"), listener.heard);
        // Only the first request reaches the handler, because a failed handshake ends the
        // connection before any HTTP request is read.
        assertEquals(1, seen.size());
    }

    @Test
    public void httpUtilSendsParamsAndAnswersThroughItsCallback() throws Exception {
        String base = startHttp();
        List<String> answers = new ArrayList<>();
        HttpUtil.RespCallback callback = new HttpUtil.RespCallback() {
            @Override
            public void onSuccess(int code, String resp) {
                answers.add(code + " " + resp);
            }

            @Override
            public void onError(int code, Throwable throwable) {
                answers.add("error " + code);
            }
        };
        // Supplies a single body entry whose value is a JSON string, which is expected to become a
        // JSON object for POST and a query parameter for GET.
        IReqParam params = () -> Collections.singletonMap("body", (Object) "{\"v\":1}");
        // Three URLs, each sent with every method, give the six answers below in order; the seen
        // indexes checked later assume the methods come as POST and then GET.
        for (String url : new String[]{base + "/task", base + "/task?app=1", base + "/fail"}) {
            for (HttpUtil.RequestMethod method : HttpUtil.RequestMethod.values()) {
                HttpUtil http = new HttpUtil(url, method);
                http.setParams(params);
                http.setConnectionTimeout(5);
                http.setReadTimeout(5);
                http.setUserAgent("game-agent");
                http.setRespCallback(callback);
                // The callback must have run by the time this returns, since answers is checked
                // right after the loops.
                http.executeSync(true);
            }
        }
        // A 500 goes to onError with its code, for both methods.
        assertEquals(List.of("200 echo:{\"body\":\"{\\\"v\\\":1}\"}", "200 echo:", "200 echo:{\"body\":\"{\\\"v\\\":1}\"}",
                "200 echo:", "error 500", "error 500"), answers);
        assertTrue(seen.get(0).startsWith("POST /task {\"body\":\"{\\\"v\\\":1}\"} type=application/json"));
        // The JSON value appears in the GET query URL-encoded, with braces, quotes and the colon
        // escaped.
        assertTrue(seen.get(1).startsWith("GET /task?body=%7B%22v%22%3A1%7D "));
        assertTrue(seen.get(3).startsWith("GET /task?app=1&body=%7B%22v%22%3A1%7D "));
        // Every request, the failing ones included, carries the configured User-Agent.
        for (String request : seen) {
            assertTrue(request, request.endsWith(" agent=game-agent"));
        }
    }

    @Test
    public void aesRoundTripsTextAndAnswersNullForMalformedHex() {
        for (String text : new String[]{"hello", "你好，世界", ""}) {
            String secret = AesUtil.encrypt(text);
            // Each ciphertext is expected as uppercase hex in whole groups of 32 digits, that is
            // 16-byte blocks, so even the empty string gives one block.
            assertTrue(secret.matches("([0-9A-F]{32})+"));
            assertEquals(text, AesUtil.decrypt(secret));
        }
        // Three hex digits can't make whole bytes, so decrypt is expected to answer null rather
        // than throw; encrypting null is likewise expected to give null.
        assertNull(AesUtil.decrypt("ABC"));
        assertNull(AesUtil.encrypt(null));
    }

    @Test
    public void safeRunnableHandsTheErrorOnAndAlwaysFinishes() {
        List<String> calls = new ArrayList<>();
        RuntimeException boom = new RuntimeException("boom");
        // Job records each hook it runs: thrown decides whether the work fails, and failInHandler
        // makes handleError throw as well.
        class Job extends SafeRunnable {
            final Throwable thrown;
            final boolean failInHandler;

            Job(Throwable thrown, boolean failInHandler) {
                this.thrown = thrown;
                this.failInHandler = failInHandler;
            }

            @Override
            protected void doInBackground() throws Throwable {
                calls.add("work");
                if (thrown != null) throw thrown;
            }

            @Override
            protected void handleError(Throwable e) {
                calls.add("error " + e.getMessage());
                if (failInHandler) throw boom;
            }

            @Override
            protected void handleFinally() {
                calls.add("finally");
            }
        }
        new Job(null, false).run();
        new Job(new Exception("io"), false).run();
        // With no error the handler is skipped; with one it runs between the work and the finally
        // step.
        assertEquals(List.of("work", "finally", "work", "error io", "finally"), calls);

        calls.clear();
        // When handleError itself throws, that exception is expected to reach the caller of run,
        // after handleFinally has still run.
        try {
            new Job(new Exception("io"), true).run();
            fail();
        } catch (RuntimeException e) {
            // The check is by identity, so the exception must be the same object, not one that
            // wraps it.
            assertSame(boom, e);
        }
        assertEquals(List.of("work", "error io", "finally"), calls);
    }
}
