/*
 * stubs/server: a small working replacement of the app's server, which can't be had here.
 * It listens on 127.0.0.1 and keeps its data in memory; each part of the app has its endpoints
 * in a class of its own beside this one, registered in start(). It is a separate program, not part
 * of the app: the README starts it, and the tests start it in-process on the port of the app's
 * server-address setting (the JVM property bts.server).
 */
package com.jalvodex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class StubServer {

    public static final int DEFAULT_PORT = 18089;

    private static HttpServer running;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("stubs/server listening on http://127.0.0.1:" + port);
    }

    /** Starts the server once in this JVM; a port already taken means it runs already. */
    public static synchronized void start(int port) throws IOException {
        if (running != null) {
            return;
        }
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        // Each part of the app registers its endpoints here.
        PlannerApi.register(server);
        MapsApi.register(server);
        TrackerApi.register(server);
        MessengerApi.register(server);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        running = server;
    }

    /** The port of the JVM property bts.server (the app's server-address setting). */
    public static void startForTests() throws IOException {
        String address = System.getProperty("bts.server", "http://127.0.0.1:" + DEFAULT_PORT);
        start(URI.create(address).getPort());
    }

    /** The request's parameters: the query string's, then a url-encoded body's. */
    public static Map<String, String> params(HttpExchange exchange, byte[] body) {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static byte[] body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    public static void send(HttpExchange exchange, int code, String contentType, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static void sendJson(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
