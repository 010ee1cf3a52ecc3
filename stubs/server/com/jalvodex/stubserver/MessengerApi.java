/*
 * stubs/server: the messenger's endpoints (com.jalvodex.message ApiRequest), a small working
 * replacement of the messenger server. Accounts, work statuses, the info board and the
 * documentation come from stubs/server/data/messenger.json; sessions, messages, uploaded files
 * and read marks live in memory. A login gives a new token; the account info request ("isreg")
 * names the device by that token in its "imei" parameter. A message goes to its toUserId, or,
 * sent to the office or the mechanic, to the account whose userId is its senderType.
 * "lastUpdateTimestamp" is the server's message counter: the client gets the messages after it,
 * and a value above the counter (the client's reset value "2000000000") asks for all of them.
 * "infoMessageLastDt" works the same way with the info board entries' "dt".
 */
package com.jalvodex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MessengerApi {

    static final String DATA_FILE = "stubs/server/data/messenger.json";

    private static final String FILE_URL_PREFIX = "info/documents/";

    private static JsonObject data;
    /** userId by token */
    private static final Map<String, String> sessions = new HashMap<>();
    /** the stored messages, in the order they came; the index + 1 is a message's counter */
    private static final List<JsonObject> messages = new ArrayList<>();
    /** files by id, with their bytes; ids are far above the client's own row ids */
    private static final Map<Integer, StoredFile> files = new HashMap<>();
    private static int nextFileId = 100001;

    static class StoredFile {
        int id;
        String sendId, name;
        byte[] bytes;
    }

    public static void register(HttpServer server) {
        server.createContext("/info/messanger_api.php", MessengerApi::api);
        server.createContext("/get_file_from_java.php", MessengerApi::upload);
        server.createContext("/info/documentation_get_data.php", MessengerApi::documentation);
    }

    /** Whether the addressee has marked the message read. */
    public static synchronized boolean isAccepted(String sendId) {
        JsonObject message = findMessage(sendId);
        return message != null && message.get("accepted").getAsBoolean();
    }

    /** The stored message with its files, or null. */
    public static synchronized JsonObject message(String sendId) {
        JsonObject message = findMessage(sendId);
        return message == null ? null : toClient(message);
    }

    private static synchronized JsonObject data() throws IOException {
        if (data == null) {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        return data;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    private static void api(HttpExchange exchange) throws IOException {
        byte[] body = StubServer.body(exchange);
        Map<String, String> p = StubServer.params(exchange, body);
        String type = p.getOrDefault("type", "");
        if (type.equals("get_file")) {
            getFile(exchange, p.getOrDefault("url", ""));
            return;
        }
        JsonObject answer;
        synchronized (MessengerApi.class) {
            switch (type) {
                case "login":
                    answer = login(p.get("login"), p.get("password"));
                    break;
                case "isreg":
                    answer = accountInfo(sessions.get(p.getOrDefault("imei", "")));
                    break;
                case "registerDeviceInfo":
                    answer = status(sessions.containsKey(p.getOrDefault("token", "")) ? "OK" : "AUTHORIZATION_FAILED");
                    break;
                case "logout":
                    answer = status(sessions.remove(p.getOrDefault("token", "")) != null ? "OK" : "AUTHORIZATION_FAILED");
                    break;
                case "get_messages":
                    answer = getMessages(sessions.get(p.getOrDefault("token", "")), p.get("lastUpdateTimestamp"), p.get("infoMessageLastDt"));
                    break;
                case "set_message_status_accepted_by_send_id":
                    answer = accept(sessions.get(p.getOrDefault("token", "")), p.getOrDefault("send_ids", ""));
                    break;
                default:
                    answer = status("WRONG_REQUEST");
            }
        }
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private static JsonObject account(String userId) throws IOException {
        for (JsonElement element : data().getAsJsonArray("accounts")) {
            if (element.getAsJsonObject().get("userId").getAsString().equals(userId)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject login(String login, String password) throws IOException {
        for (JsonElement element : data().getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("login").getAsString().equals(login) && account.get("password").getAsString().equals(password)) {
                String token = UUID.randomUUID().toString();
                String userId = account.get("userId").getAsString();
                sessions.put(token, userId);
                JsonObject answer = accountInfo(userId);
                answer.addProperty("token", token);
                answer.addProperty("userId", userId);
                answer.addProperty("login", login);
                return answer;
            }
        }
        return status("AUTHORIZATION_FAILED");
    }

    /** The user, the modules, the other accounts as receivers (with the last message between them) and the statuses. */
    private static JsonObject accountInfo(String userId) throws IOException {
        JsonObject account = userId == null ? null : account(userId);
        if (account == null) {
            return status("AUTHORIZATION_FAILED");
        }
        JsonObject answer = status("OK");
        for (String key : Arrays.asList("userName", "parentUserId", "photoId", "androidImei", "appInfo")) {
            if (account.has(key)) {
                answer.add(key, account.get(key));
            }
        }
        JsonArray receivers = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("accounts")) {
            JsonObject other = element.getAsJsonObject();
            String otherId = other.get("userId").getAsString();
            if (otherId.equals(userId)) {
                continue;
            }
            JsonObject receiver = new JsonObject();
            receiver.addProperty("imei", otherId);
            receiver.add("name", other.get("userName"));
            receiver.addProperty("userType", other.has("userType") ? other.get("userType").getAsString() : "NONE");
            receiver.addProperty("phones", other.has("phones") ? other.get("phones").getAsString() : "");
            receiver.addProperty("showPlanner", other.getAsJsonObject("appInfo").get("showPlanner").getAsBoolean());
            receiver.addProperty("showMessenger", other.getAsJsonObject("appInfo").get("showMessenger").getAsBoolean());
            receiver.addProperty("photo_id", other.has("photoId") ? other.get("photoId").getAsString() : "");
            receiver.addProperty("send_id", lastMessageBetween(userId, otherId));
            receiver.addProperty("isContact", true);
            receivers.add(receiver);
        }
        answer.add("receivers", receivers);
        answer.add("statuses", data().get("statuses"));
        return answer;
    }

    private static String addressee(JsonObject message) {
        String senderType = message.get("senderType").getAsString();
        String toUserId = message.get("toUserId").getAsString();
        return toUserId.isEmpty() ? senderType : toUserId;
    }

    private static String lastMessageBetween(String userId, String otherId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            JsonObject message = messages.get(i);
            String from = message.get("fromUserId").getAsString();
            String to = addressee(message);
            if ((from.equals(userId) && to.equals(otherId)) || (from.equals(otherId) && to.equals(userId))) {
                return message.get("sendId").getAsString();
            }
        }
        return "";
    }

    private static long marker(String value) {
        try {
            return Long.parseLong(value);
        } catch (Exception e) {
            return Long.MAX_VALUE;
        }
    }

    private static JsonObject getMessages(String userId, String lastUpdate, String infoLastDt) throws IOException {
        if (userId == null) {
            return status("AUTHORIZATION_FAILED");
        }
        long after = marker(lastUpdate);
        if (after > messages.size()) {
            after = 0;
        }
        JsonArray found = new JsonArray();
        for (int i = (int) after; i < messages.size(); i++) {
            JsonObject message = messages.get(i);
            if (message.get("fromUserId").getAsString().equals(userId) || addressee(message).equals(userId)) {
                found.add(toClient(message));
            }
        }
        long infoAfter = infoLastDt == null ? 0 : marker(infoLastDt);
        long infoLast = infoAfter == Long.MAX_VALUE ? 0 : infoAfter;
        JsonArray board = new JsonArray();
        for (JsonElement element : data().getAsJsonArray("infoMessages")) {
            long dt = element.getAsJsonObject().get("dt").getAsLong();
            if (dt > infoAfter || infoAfter == Long.MAX_VALUE) {
                board.add(element);
                infoLast = Math.max(infoLast, dt);
            }
        }
        JsonObject answer = status("OK");
        answer.addProperty("lastUpdateTimestamp", String.valueOf(messages.size()));
        answer.add("messages", found);
        answer.addProperty("infoMessageLastDt", String.valueOf(infoLast));
        answer.add("infoMessage", board);
        return answer;
    }

    private static JsonObject toClient(JsonObject message) {
        JsonObject copy = message.deepCopy();
        copy.remove("accepted");
        JsonArray attached = new JsonArray();
        for (StoredFile file : files.values()) {
            if (file.sendId.equals(message.get("sendId").getAsString())) {
                JsonObject f = new JsonObject();
                f.addProperty("id", file.id);
                f.addProperty("sendId", file.sendId);
                f.addProperty("name", file.name);
                f.addProperty("url", FILE_URL_PREFIX + file.id + "/" + file.name);
                f.addProperty("size", file.bytes.length);
                attached.add(f);
            }
        }
        copy.add("files", attached);
        return copy;
    }

    private static JsonObject findMessage(String sendId) {
        for (JsonObject message : messages) {
            if (message.get("sendId").getAsString().equals(sendId)) {
                return message;
            }
        }
        return null;
    }

    /** Read marks: only the addressee's count. */
    private static JsonObject accept(String userId, String sendIds) {
        if (userId == null) {
            return status("AUTHORIZATION_FAILED");
        }
        for (String sendId : sendIds.split(",")) {
            JsonObject message = findMessage(sendId.trim());
            if (message != null && addressee(message).equals(userId)) {
                message.addProperty("accepted", true);
            }
        }
        return status("OK");
    }

    /** The client asks by the file's url without "info/documents/": "<id>/<name>". */
    private static void getFile(HttpExchange exchange, String url) throws IOException {
        StoredFile file = null;
        try {
            synchronized (MessengerApi.class) {
                file = files.get(Integer.parseInt(url.replace(FILE_URL_PREFIX, "").split("/")[0]));
            }
        } catch (NumberFormatException ignore) {
            // not a file of this server
        }
        if (file == null) {
            StubServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            StubServer.send(exchange, 200, "application/octet-stream", file.bytes);
        }
    }

    /** A file of a message (a multipart body with a file part), or the message itself. */
    private static void upload(HttpExchange exchange) throws IOException {
        byte[] body = StubServer.body(exchange);
        Map<String, String> fields = new LinkedHashMap<>();
        StoredFile file = parseMultipart(exchange.getRequestHeaders().getFirst("Content-Type"), body, fields);
        JsonObject answer;
        synchronized (MessengerApi.class) {
            String userId = sessions.get(fields.getOrDefault("token", ""));
            String sendId = fields.getOrDefault("sendId", "");
            if (userId == null) {
                answer = status("AUTHORIZATION_FAILED");
            } else if (sendId.isEmpty()) {
                answer = status("WRONG_REQUEST");
            } else if (file != null) {
                file.id = nextFileId++;
                file.sendId = sendId;
                files.put(file.id, file);
                answer = status("OK");
                answer.addProperty("fileId", file.id);
            } else {
                if (findMessage(sendId) == null) {
                    JsonObject message = new JsonObject();
                    message.addProperty("sendId", sendId);
                    message.addProperty("fromUserId", userId);
                    for (String key : Arrays.asList("senderType", "toUserId", "description", "taskId", "taskId2")) {
                        message.addProperty(key, fields.getOrDefault(key, ""));
                    }
                    message.addProperty("latitude", Double.parseDouble(fields.getOrDefault("latitude", "0")));
                    message.addProperty("longitude", Double.parseDouble(fields.getOrDefault("longitude", "0")));
                    message.addProperty("dateTimestamp", Long.parseLong(fields.getOrDefault("dateTimestamp", "0")));
                    message.addProperty("receivedDateTimestamp", System.currentTimeMillis());
                    message.addProperty("isSms", "1".equals(fields.get("isSms")));
                    message.addProperty("accepted", false);
                    messages.add(message);
                }
                answer = status("OK");
            }
        }
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    /** Puts the text parts into fields and returns the file part, if there is one. */
    private static StoredFile parseMultipart(String contentType, byte[] body, Map<String, String> fields) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
        String text = new String(body, StandardCharsets.ISO_8859_1);
        StoredFile file = null;
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(headers, "name");
            String fileName = headerValue(headers, "filename");
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                file = new StoredFile();
                file.name = java.net.URLDecoder.decode(fileName, StandardCharsets.UTF_8);
                file.bytes = bytes;
            } else if (name != null) {
                fields.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
        return file;
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher matcher = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The documentation menu (GET_MENU), or the HTML of the documents asked for (GET_CONTENT). */
    private static void documentation(HttpExchange exchange) throws IOException {
        Map<String, String> p = StubServer.params(exchange, StubServer.body(exchange));
        JsonObject root = data().getAsJsonObject("documentation");
        JsonObject answer = new JsonObject();
        if ("GET_MENU".equals(p.get("action"))) {
            answer.addProperty("status", 0);
            answer.addProperty("message", "");
            answer.add("data", root);
        } else if ("GET_CONTENT".equals(p.get("action"))) {
            JsonArray found = new JsonArray();
            for (String itemId : p.getOrDefault("itemIds", "").split(",")) {
                JsonObject item = findItem(root, itemId.trim());
                if (item != null) {
                    JsonObject content = new JsonObject();
                    content.addProperty("itemId", itemId.trim());
                    content.add("content", item.get("content"));
                    found.add(content);
                }
            }
            answer.addProperty("status", found.size() > 0 ? 0 : 1);
            answer.addProperty("message", found.size() > 0 ? "" : "no such document");
            answer.add("data", found);
        } else {
            answer.addProperty("status", 1);
            answer.addProperty("message", "unknown action");
        }
        StubServer.sendJson(exchange, 200, answer.toString());
    }

    private static JsonObject findItem(JsonObject node, String itemId) {
        if (node.has("itemId") && node.get("itemId").getAsString().equals(itemId)) {
            return node;
        }
        if (node.has("children")) {
            for (JsonElement child : node.getAsJsonArray("children")) {
                JsonObject found = findItem(child.getAsJsonObject(), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
