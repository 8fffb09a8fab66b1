/*
 * Starts a JDK HttpServer on the loopback address and fetches one response over HttpURLConnection.
 * It then builds an n from that connection and the body bytes and checks what a, b, c and e
 * return, both with a body and with a null one.
 */
package com.facebook.ads.internal.thirdparty.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;

public class nTest {
    @Test
    public void holdsStatusUrlHeadersAndBodyText() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress; a
        // backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ad", exchange -> {
            byte[] body = "{\"placement\":\"main\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Ad-Id", "42");
            // A non-default status and a custom header give each accessor a distinct value to
            // check.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/ad?id=1");
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            byte[] body;
            // The body is read in full before n is built, so the response has already been
            // received.
            try (InputStream in = connection.getInputStream()) {
                body = in.readAllBytes();
            }

            n response = new n(connection, body);
            assertEquals(201, response.a());
            assertEquals(url.toString(), response.b());
            // The header is sent as X-Ad-Id but looked up as X-ad-id, so this check needs the
            // header map to ignore case.
            assertEquals(Collections.singletonList("42"), response.c().get("X-ad-id"));
            assertEquals("{\"placement\":\"main\"}", response.e());
            // A null body is expected to give null text rather than an exception.
            assertNull(new n(connection, null).e());
        } finally {
            // Stopping the server in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
