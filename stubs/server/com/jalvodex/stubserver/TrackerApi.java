/*
 * stubs/server: the tracker's endpoint (com.jalvodex.location.network.SendDataService through
 * ApiRequest.sendLocations), a small working replacement of the tracker server. The records it
 * gets (a JSON array of LocationBox in the form field "locations") are kept in memory by token;
 * a request without a token is refused with AUTHORIZATION_FAILED, one without a readable array
 * with WRONG_REQUEST.
 */
package com.jalvodex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TrackerApi {

    private static final Map<String, List<JsonObject>> records = new LinkedHashMap<>();

    public static void register(HttpServer server) {
        server.createContext("/info/tracker_api.php", TrackerApi::handle);
    }

    /** The records stored for a token, in the order they came. */
    public static synchronized List<JsonObject> records(String token) {
        return new ArrayList<>(records.getOrDefault(token, new ArrayList<>()));
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        if (!"send_locations".equals(params.get("type"))) {
            StubServer.sendJson(exchange, 404, status("WRONG_REQUEST"));
            return;
        }
        String token = params.get("token");
        if (token == null || token.isEmpty()) {
            StubServer.sendJson(exchange, 200, status("AUTHORIZATION_FAILED"));
            return;
        }
        JsonArray locations;
        try {
            locations = JsonParser.parseString(params.getOrDefault("locations", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            StubServer.sendJson(exchange, 200, status("WRONG_REQUEST"));
            return;
        }
        synchronized (TrackerApi.class) {
            List<JsonObject> stored = records.computeIfAbsent(token, t -> new ArrayList<>());
            for (JsonElement location : locations) {
                stored.add(location.getAsJsonObject());
            }
        }
        StubServer.sendJson(exchange, 200, status("OK"));
    }

    private static String status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer.toString();
    }
}
