/*
 * stubs/server: the planner's endpoints (com.jalvodex.btsplanner OkHttpWrapper), a small working
 * replacement of the planner server. Points and tasks live in memory; templates and planner
 * settings come from stubs/server/data/planner.json. Parameter names are taken exactly as the
 * client sends them, stray characters included (" data[startStatus]", "data[templateId]:",
 * "data[periodData][daysOfTheWeek][]:"). Week days come as the client sends them: "0" Sunday to
 * "6" Saturday. Days are "yyyy-MM-dd"; a status update's date is "yyyy-MM-dd HH:mm:ss"; a
 * status history timestamp is "yyyy-MM-dd'T'HH:mm:ss".
 */
package com.jalvodex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PlannerApi {

    static final String DATA_FILE = "stubs/server/data/planner.json";

    private static final Map<String, JsonObject> points = new LinkedHashMap<>();
    private static final List<TaskRecord> tasks = new ArrayList<>();
    private static final AtomicInteger taskIds = new AtomicInteger();
    private static JsonObject data;

    /** A task of one driver on one day, with its status history. */
    static class TaskRecord {
        String id, driverId, date, pointId, label, authorId, templateId = "", extData;
        int status;
        long lastModified;
        final JsonArray history = new JsonArray();

        String solutionId() {
            return "s" + date.replace("-", "");
        }

        String vehicleId() {
            return "v" + driverId + "d" + date.replace("-", "");
        }
    }

    public static void register(HttpServer server) {
        server.createContext("/info/avrp_get_data.php", PlannerApi::points);
        server.createContext("/info/kvrp_get_data.php", PlannerApi::tasksAndSettings);
        server.createContext("/info/jvrp_get_data.php", PlannerApi::taskList);
        server.createContext("/vrp-rs/driversApp/updateRoutePoint", PlannerApi::updateRoutePoint);
    }

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    private static JsonObject answer(int exitCode) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", exitCode == 0 ? "OK" : "ERROR");
        answer.addProperty("exitCode", exitCode);
        return answer;
    }

    /** Every value of a parameter that the client repeats (the week days). */
    private static List<String> all(HttpExchange exchange, String key) {
        List<String> values = new ArrayList<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && key.equals(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8))) {
                values.add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** The PHP endpoints answer 401 without a token. */
    private static Map<String, String> authorized(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange, StubServer.body(exchange));
        String token = p.get("token");
        if (token == null || token.isEmpty()) {
            StubServer.sendJson(exchange, 401, "{}");
            return null;
        }
        return p;
    }

    // avrp: a=3 list or search, a=6 add, a=7 delete
    private static void points(HttpExchange exchange) throws IOException {
        Map<String, String> p = authorized(exchange);
        if (p == null) {
            return;
        }
        JsonObject answer;
        synchronized (PlannerApi.class) {
            switch (String.valueOf(p.get("a"))) {
                case "3":
                    answer = searchPoints(p);
                    break;
                case "6":
                    answer = addPoint(p);
                    break;
                case "7":
                    answer = answer(points.remove(String.valueOf(p.get("data[pointId]"))) == null ? 1 : 0);
                    break;
                default:
                    answer = answer(1);
            }
        }
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private static JsonObject searchPoints(Map<String, String> p) {
        String byId = p.get("data[searchPointId]");
        String mode = p.getOrDefault("data[isSearch]", "0");
        String text = p.getOrDefault("data[searchName]", "").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        for (JsonObject point : points.values()) {
            boolean match;
            if (byId != null) {
                match = byId.equals(point.get("pointId").getAsString());
            } else if ("1".equals(mode)) {
                match = point.get("label").getAsString().toLowerCase(Locale.ROOT).contains(text);
            } else if ("2".equals(mode)) {
                match = point.get("name").getAsString().toLowerCase(Locale.ROOT).contains(text);
            } else {
                match = true;
            }
            if (match) {
                found.add(point);
            }
        }
        int from = Integer.parseInt(p.getOrDefault("data[rowsFrom]", "0"));
        int count = Integer.parseInt(p.getOrDefault("data[rowsCount]", String.valueOf(found.size())));
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + count; i++) {
            page.add(found.get(i));
        }
        JsonObject answer = answer(0);
        answer.addProperty("totalCount", found.size());
        answer.add("points", page);
        return answer;
    }

    private static JsonObject addPoint(Map<String, String> p) {
        String id = p.get("data[pointId]");
        if (id == null || id.isEmpty()) {
            return answer(1);
        }
        JsonObject point = new JsonObject();
        point.addProperty("pointId", id);
        for (String key : new String[]{"name", "address", "label", "text1", "text2", "text3", "text4", "text5", "phoneNumbers"}) {
            point.addProperty(key, p.getOrDefault("data[" + key + "]", ""));
        }
        point.addProperty("radius", Integer.parseInt(p.getOrDefault("data[radius]", "0")));
        point.addProperty("latitude", Double.parseDouble(p.getOrDefault("data[latitude]", "0")));
        point.addProperty("longitude", Double.parseDouble(p.getOrDefault("data[longitude]", "0")));
        point.addProperty("readyTime", Long.parseLong(p.getOrDefault("data[readyTime]", "0")));
        point.addProperty("serviceTime", Long.parseLong(p.getOrDefault("data[serviceTime]", "0")));
        points.put(id, point);
        return answer(0);
    }

    // kvrp: ADD_TASK (also the edit), REMOVE_TASK, LOAD_TEMPLATE_SETTINGS, INIT_UPLOAD
    private static void tasksAndSettings(HttpExchange exchange) throws IOException {
        Map<String, String> p = authorized(exchange);
        if (p == null) {
            return;
        }
        JsonObject answer;
        synchronized (PlannerApi.class) {
            switch (String.valueOf(p.get("a"))) {
                case "ADD_TASK":
                    answer = "true".equals(p.get("data[oldTaskData][isEdit]")) ? editTask(p) : addTask(exchange, p);
                    break;
                case "REMOVE_TASK":
                    TaskRecord task = find(p.get("data[taskId]"), p.get("data[vehicleId]"), p.get("data[solutionId]"));
                    tasks.remove(task);
                    answer = answer(task == null ? 1 : 0);
                    break;
                case "LOAD_TEMPLATE_SETTINGS":
                    answer = answer(0);
                    answer.add("templates", data().get("templates"));
                    break;
                case "INIT_UPLOAD":
                    answer = answer(0);
                    answer.add("settings", data().get("settings"));
                    break;
                default:
                    answer = answer(1);
            }
        }
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private static TaskRecord find(String id, String vehicleId, String solutionId) {
        for (TaskRecord task : tasks) {
            if (task.id.equals(id) && task.vehicleId().equals(vehicleId)
                    && (solutionId == null || task.solutionId().equals(solutionId))) {
                return task;
            }
        }
        return null;
    }

    private static void setTemplate(TaskRecord task, String templateId) throws IOException {
        task.templateId = "";
        task.extData = null;
        if (templateId == null) {
            return;
        }
        for (JsonElement template : data().getAsJsonArray("templates")) {
            if (templateId.equals(template.getAsJsonObject().get("id").getAsString())) {
                task.templateId = templateId;
                task.extData = template.toString();
            }
        }
    }

    private static JsonObject addTask(HttpExchange exchange, Map<String, String> p) throws IOException {
        String driverId = p.get("data[driverId]");
        String start = p.get("data[periodData][startDate]");
        String finish = p.get("data[periodData][finishDate]");
        if (driverId == null || start == null) {
            return answer(1);
        }
        List<String> days = new ArrayList<>();
        try {
            if (finish == null) {
                days.add(start);
            } else {
                List<String> weekDays = all(exchange, "data[periodData][daysOfTheWeek][]:");
                SimpleDateFormat day = format("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(day.parse(start));
                Date end = day.parse(finish);
                while (!calendar.getTime().after(end)) {
                    if (weekDays.contains(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK) - 1))) {
                        days.add(day.format(calendar.getTime()));
                    }
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
            }
        } catch (ParseException e) {
            return answer(1);
        }
        int status = Integer.parseInt(p.getOrDefault(" data[startStatus]", "0"));
        for (String date : days) {
            TaskRecord task = new TaskRecord();
            task.id = "t" + taskIds.incrementAndGet();
            task.driverId = driverId;
            task.date = date;
            task.pointId = p.getOrDefault("data[pointId]", "");
            task.label = p.getOrDefault("data[label]", "");
            task.authorId = p.getOrDefault("data[authorId]", "");
            task.lastModified = System.currentTimeMillis();
            setTemplate(task, p.get("data[templateId]:"));
            if (status > 0) {
                setStatus(task, status, format("yyyy-MM-dd'T'HH:mm:ss").format(new Date()), "", "", "");
            }
            tasks.add(task);
        }
        JsonObject answer = answer(0);
        answer.addProperty("count", days.size());
        return answer;
    }

    private static JsonObject editTask(Map<String, String> p) throws IOException {
        TaskRecord task = find(p.get("data[oldTaskData][taskId]"), p.get("data[oldTaskData][vehicleId]"),
                p.get("data[oldTaskData][solutionId]"));
        if (task == null) {
            return answer(1);
        }
        task.pointId = p.getOrDefault("data[pointId]", task.pointId);
        task.label = p.getOrDefault("data[label]", task.label);
        setTemplate(task, p.get("data[templateId]:"));
        task.lastModified = System.currentTimeMillis();
        return answer(0);
    }

    private static void setStatus(TaskRecord task, int status, String timestamp, String latitude, String longitude, String comment) {
        task.status = status;
        task.lastModified = System.currentTimeMillis();
        JsonObject entry = new JsonObject();
        entry.addProperty("timestamp", timestamp);
        entry.addProperty("status", status);
        entry.addProperty("latitude", latitude);
        entry.addProperty("longitude", longitude);
        entry.addProperty("address", "");
        entry.addProperty("comment", comment);
        task.history.add(entry);
    }

    // jvrp: LOAD_DATA_UPDATE, the tasks of a driver on a day
    private static void taskList(HttpExchange exchange) throws IOException {
        Map<String, String> p = authorized(exchange);
        if (p == null) {
            return;
        }
        if (!"LOAD_DATA_UPDATE".equals(p.get("a"))) {
            StubServer.sendJson(exchange, 200, answer(1).toString());
            return;
        }
        String driverId = p.get("data[driverId]");
        String date = p.get("data[date]");
        JsonObject answer = answer(0);
        answer.addProperty("lastUpdateTimestamp", System.currentTimeMillis());
        JsonArray solutions = new JsonArray();
        synchronized (PlannerApi.class) {
            JsonArray list = new JsonArray();
            TaskRecord first = null;
            for (TaskRecord task : tasks) {
                if (task.driverId.equals(driverId) && task.date.equals(date)) {
                    first = first == null ? task : first;
                    list.add(toJson(task));
                }
            }
            if (first != null) {
                JsonObject driver = new JsonObject();
                driver.addProperty("id", driverId);
                JsonObject vehicle = new JsonObject();
                vehicle.addProperty("id", first.vehicleId());
                vehicle.add("driverData", driver);
                vehicle.add("points", list);
                JsonObject solution = new JsonObject();
                solution.addProperty("id", first.solutionId());
                solution.addProperty("deliveryDate", date);
                solution.add("0", vehicle);
                solutions.add(solution);
            }
        }
        answer.add("solutions", solutions);
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private static JsonObject toJson(TaskRecord task) {
        JsonObject point = points.get(task.pointId);
        JsonObject json = new JsonObject();
        json.addProperty("pointId", task.id);
        json.addProperty("status", task.status);
        json.addProperty("text1", task.authorId);
        json.addProperty("text2", point == null ? "" : task.pointId);
        json.addProperty("text5", task.templateId);
        json.addProperty("extData", task.extData);
        json.addProperty("label", task.label);
        json.addProperty("name", point == null ? "" : point.get("name").getAsString());
        json.addProperty("address", point == null ? "" : point.get("address").getAsString());
        json.addProperty("phoneNumbers", point == null ? "" : point.get("phoneNumbers").getAsString());
        json.addProperty("radius", point == null ? 0 : point.get("radius").getAsInt());
        json.addProperty("latitude", point == null ? 0 : point.get("latitude").getAsDouble());
        json.addProperty("longitude", point == null ? 0 : point.get("longitude").getAsDouble());
        json.addProperty("arrivalTime", point == null ? 0 : point.get("readyTime").getAsLong());
        json.addProperty("serviceTime", point == null ? 0 : point.get("serviceTime").getAsLong());
        json.addProperty("lastModified", format("yyyy-MM-dd HH:mm:ss").format(new Date(task.lastModified)));
        json.add("statusHistory", task.history);
        json.addProperty("newMessageCount", 0);
        json.addProperty("attachmentCount", 0);
        return json;
    }

    // vrp-rs: a status update of a task from the phone
    private static void updateRoutePoint(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange, StubServer.body(exchange));
        JsonObject answer = new JsonObject();
        String token = p.get("token");
        if (token == null || token.isEmpty()) {
            answer.addProperty("status", "AUTHORIZATION_FAILED");
            StubServer.sendJson(exchange, 200, answer.toString());
            return;
        }
        synchronized (PlannerApi.class) {
            TaskRecord task = find(p.get("pointId"), p.get("routeId"), null);
            try {
                if (task == null) {
                    throw new IllegalArgumentException("no task " + p.get("pointId"));
                }
                int status = Integer.parseInt(p.get("status"));
                Date date = format("yyyy-MM-dd HH:mm:ss").parse(String.valueOf(p.get("date")));
                String latitude = p.getOrDefault("latitude", "0");
                String longitude = p.getOrDefault("longitude", "0");
                setStatus(task, status, format("yyyy-MM-dd'T'HH:mm:ss").format(date),
                        Double.parseDouble(latitude) == 0 ? "" : latitude,
                        Double.parseDouble(longitude) == 0 ? "" : longitude,
                        p.getOrDefault("comment", ""));
                String extData = p.get("extData");
                if (extData != null && !extData.isEmpty() && !"null".equals(extData)) {
                    task.extData = extData;
                }
                answer.addProperty("status", "OK");
                answer.addProperty("updated", true);
            } catch (IllegalArgumentException | ParseException e) {
                answer.addProperty("status", "BAD_REQUEST");
                answer.addProperty("message", e.getMessage());
            }
        }
        StubServer.sendJson(exchange, 200, answer.toString());
    }
}
