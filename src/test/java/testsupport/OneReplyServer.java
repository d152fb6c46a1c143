package testsupport;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** A server that gives every request one reply, for answers the replacement server never sends. */
public final class OneReplyServer {
    private OneReplyServer() {
    }

    /** Points the app at a server that gives every request this reply; stop it when done. */
    public static HttpServer answering(String reply) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // Status 200 for every path and method; the length sent must match the bytes written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        http.start();
        // Overwrites app.server, so the app talks to this server instead of any replacement server
        // until the setting changes.
        System.setProperty("app.server", "http://127.0.0.1:" + http.getAddress().getPort());
        return http;
    }
}
