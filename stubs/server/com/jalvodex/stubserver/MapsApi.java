/*
 * stubs/server: the maps part's calls to the app's server, doing the work over a small place list
 * (data/places.csv): reverse geocoding (the nearest place and the distance to it) and the search
 * proxy (autocomplete on the place names, place details by id).
 */
package com.jalvodex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MapsApi {

    static final String PLACES_FILE = "stubs/server/data/places.csv";
    private static final int MAX_SUGGESTIONS = 5;

    private static List<Place> places;

    static class Place {
        final String id;
        final String name;
        final String area;
        final double lat;
        final double lon;

        Place(String line) {
            String[] f = line.split(";");
            id = f[0];
            name = f[1];
            area = f[2];
            lat = Double.parseDouble(f[3]);
            lon = Double.parseDouble(f[4]);
        }

        String description() {
            return name + ", " + area;
        }
    }

    public static void register(HttpServer server) {
        server.createContext("/info/bts_geocode.php", MapsApi::geocode);
        server.createContext("/info/google_proxy.php", MapsApi::proxy);
    }

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try {
                for (String line : Files.readAllLines(Paths.get(PLACES_FILE), StandardCharsets.UTF_8)) {
                    if (!line.isBlank() && !line.startsWith("#")) {
                        list.add(new Place(line));
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = list;
        }
        return places;
    }

    /** latLngs=lat,lon gives {"wrap":[{"place":"<nearest place>, <distance>"}]}. */
    private static void geocode(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        String[] latLng = params.getOrDefault("latLngs", "").split(",");
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(latLng[0]);
            lon = Double.parseDouble(latLng[1]);
            if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
                throw new IllegalArgumentException("out of range");
            }
        } catch (RuntimeException e) {
            StubServer.sendJson(exchange, 400, "{\"error\":\"latLngs\"}");
            return;
        }
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : places()) {
            double d = distanceMeters(lat, lon, place.lat, place.lon);
            if (d < best) {
                best = d;
                nearest = place;
            }
        }
        String address = best < 50 ? nearest.description()
                : String.format(Locale.ROOT, "%s (%.1f км)", nearest.description(), best / 1000);
        StubServer.sendJson(exchange, 200, "{\"wrap\":[{\"place\":" + quote(address) + "}]}");
    }

    private static void proxy(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.params(exchange, StubServer.body(exchange));
        String type = params.getOrDefault("requestType", "");
        if (type.equals("autocomplete")) {
            String input = params.getOrDefault("data[input]", "").trim().toLowerCase(Locale.ROOT);
            StringBuilder predictions = new StringBuilder();
            int count = 0;
            for (Place place : places()) {
                if (count < MAX_SUGGESTIONS && !input.isEmpty() && place.description().toLowerCase(Locale.ROOT).contains(input)) {
                    predictions.append(count++ == 0 ? "" : ",")
                            .append("{\"place_id\":").append(quote(place.id))
                            .append(",\"description\":").append(quote(place.description()))
                            .append(",\"structured_formatting\":{\"main_text\":").append(quote(place.name))
                            .append(",\"secondary_text\":").append(quote(place.area)).append("}}");
                }
            }
            String status = count == 0 ? "ZERO_RESULTS" : "OK";
            StubServer.sendJson(exchange, 200, "{\"exitCode\":0,\"response\":{\"status\":\"" + status
                    + "\",\"predictions\":[" + predictions + "]}}");
        } else if (type.equals("get_place")) {
            String id = params.getOrDefault("data[placeId]", "");
            for (Place place : places()) {
                if (place.id.equals(id)) {
                    StubServer.sendJson(exchange, 200, String.format(Locale.ROOT,
                            "{\"exitCode\":0,\"response\":{\"status\":\"OK\",\"result\":{\"geometry\":{\"location\":{\"lat\":%.6f,\"lng\":%.6f}}}}}",
                            place.lat, place.lon));
                    return;
                }
            }
            StubServer.sendJson(exchange, 200, "{\"exitCode\":0,\"response\":{\"status\":\"NOT_FOUND\"}}");
        } else {
            StubServer.sendJson(exchange, 200, "{\"exitCode\":1,\"error\":\"unknown requestType\"}");
        }
    }

    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
