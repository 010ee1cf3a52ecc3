/*
 * Sends the planner's GET requests to four base addresses and hands each typed result back to the
 * caller on the main thread. Each request method builds a query string that carries the account
 * token. It pairs the URL with an anonymous callback whose parseResponse reads the JSON body into
 * one response class, and passes both to getRequest. getRequest checks connectivity and enqueues
 * the call on the shared OkHttpClient. When OkHttp answers on its worker thread, one of two
 * callback bases sorts the outcome and posts the matching OkHttpCallback method to the main-looper
 * Handler. init must run before getInstance is first used.
 */
package com.jalvodex.btsplanner.okHttp;

import com.jalvodex.maps.utils.ServerAddress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jalvodex.btsplanner.okHttp.Response.AbstractResponse;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePlannerSettings;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointAdd;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointDelete;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointList;
import com.jalvodex.btsplanner.okHttp.Response.ResponsePointSearch;
import com.jalvodex.btsplanner.okHttp.Response.ResponseRestAdd;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTaskAdd;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTaskEdit;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTaskList;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTaskNewStatus;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTaskRemove;
import com.jalvodex.btsplanner.okHttp.Response.ResponseTemplateList;
import com.jalvodex.btsplanner.okHttp.entities.Address;
import com.jalvodex.btsplanner.okHttp.entities.Task;
import com.jalvodex.btsplanner.okHttp.entities.TaskNew;
import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;
import com.jalvodex.maps.utils.ConnectionUtils;
import com.jalvodex.btsplanner.util.DateUtils;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Process-wide singleton: every request goes through one OkHttpClient and one main-thread Handler,
 * and init creates the only instance.
 */
public class OkHttpWrapper {
    /**
     * Result sink for one request. Every method here is invoked through handler.post, so
     * implementations run on the main thread and may touch UI directly. The PacketType argument
     * tells a shared listener which request the result belongs to.
     */
    public interface OkHttpCallback {
        void onSuccess(AbstractResponse.PacketType responsePacket, AbstractResponse response);
        void onError(AbstractResponse.PacketType responsePacket, AbstractResponse response);
        void onServerError(AbstractResponse.PacketType responsePacket, int httpCode);
        void onNetworkUnavailable(AbstractResponse.PacketType responsePacket);
        void onAccessDenied(AbstractResponse.PacketType responsePacket, AbstractResponse response);
        void onAuthorizationFailed(AbstractResponse.PacketType responsePacket);
        void onParseResultError(AbstractResponse.PacketType responsePacket, Exception e);
        void onBadRequest(AbstractResponse.PacketType packetType, AbstractResponse response);
    }

    /**
     * Set only by init. It stays null until init runs, which makes getInstance throw.
     */
    private static OkHttpWrapper instance;

    /**
     * Each call replaces any earlier instance, so a listener that kept the old instance keeps
     * using the old client and context.
     */
    public static void init(Context context) {
        instance = new OkHttpWrapper(context);
    }

    /**
     * Fails fast with a NullPointerException naming the class when init has not run, rather than
     * returning null to callers.
     */
    public static synchronized OkHttpWrapper getInstance() {
        if (instance == null) {
            throw new NullPointerException(OkHttpWrapper.class.getSimpleName() + " not initialized");
        }

        return instance;
    }

    // variables
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * A single client for all calls, so OkHttp can reuse its connection pool and dispatcher across
     * requests.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Used to read the token and user id from AccountUtils and to check connectivity. It is held
     * for as long as the singleton lives.
     */
    private final Context context;
    /**
     * Base endpoints. SERVER_AVRP serves the five point methods and SERVER_JVRP serves
     * getTaskList. SERVER_KVRP serves task add, rest add, edit and remove, plus templates and
     * settings. SERVER_JAVA_VRP is the base for sendTaskStatus, which appends a path.
     * HttpUrl.parse returns null for a string it cannot read as an http or https URL, and the
     * newBuilder calls below would then throw.
     */
    private static final String SERVER_JVRP = ServerAddress.of("http://203.0.113.1/info/jvrp_get_data.php");
    private static final String SERVER_KVRP = ServerAddress.of("http://203.0.113.1/info/kvrp_get_data.php");
    private static final String SERVER_AVRP = ServerAddress.of("http://203.0.113.1/info/avrp_get_data.php");
    private static final String SERVER_JAVA_VRP = ServerAddress.of("http://203.0.113.1/vrp-rs/driversApp");

    private OkHttpWrapper(Context context) {
        this.context = context;
    }

    /**
     * Package-private. It sends action "3" with only the token and no paging or search fields. The
     * JSON body becomes a ResponsePointList, delivered under PacketType.pointList.
     */
    void getPointList(final OkHttpCallback okHttpCallback) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.pointList) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponsePointList.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_AVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "3");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.pointList);
    }

    /**
     * Same action "3" as getPointList, but with a paging window (from row 0, count 100) and a name
     * search. The callback and the getRequest argument both use pointSearch, so listeners cannot
     * tell this reply apart from searchPointById by packet type alone.
     */
    public void searchPoint(final OkHttpCallback okHttpCallback, String searchString) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.pointSearch) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponsePointSearch.class);
            }
        };

        // Builds on SERVER_AVRP. addQueryParameter percent-encodes both names and values, so the
        // brackets in "data[...]" and any spaces in searchString reach the server encoded.
        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_AVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "3");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[rowsFrom]", "0");
        requestBuilder.addQueryParameter("data[rowsCount]", "100");
        requestBuilder.addQueryParameter("data[isSearch]", "2"); // isSearch = 0 (список); 1 (по метке); 2 (по имени)
        requestBuilder.addQueryParameter("data[searchName]", searchString);

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.pointSearch);
    }

    /**
     * Looks a point up by id with the same action and paging window as searchPoint. It sends
     * data[searchPointId] instead of the isSearch and searchName pair.
     */
    public void searchPointById(final OkHttpCallback okHttpCallback, String id) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.pointSearch) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponsePointSearch.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_AVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "3");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[rowsFrom]", "0");
        requestBuilder.addQueryParameter("data[rowsCount]", "100");
        requestBuilder.addQueryParameter("data[searchPointId]", id);

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.pointSearch);
    }

    /**
     * Creates or saves a point from every text field of Address plus radius and coordinates. The
     * numeric fields go through String.valueOf, so a double latitude is sent in Java's default
     * decimal form, for example "55.75".
     */
    public void addPoint(final OkHttpCallback okHttpCallback, Address point) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.pointAdd) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponsePointAdd.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_AVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "6");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[pointId]", point.id);
        requestBuilder.addQueryParameter("data[name]", point.name);
        requestBuilder.addQueryParameter("data[address]", point.address);
        requestBuilder.addQueryParameter("data[label]", point.label);
        requestBuilder.addQueryParameter("data[text1]", point.text1);
        requestBuilder.addQueryParameter("data[text2]", point.text2);
        requestBuilder.addQueryParameter("data[text3]", point.text3);
        requestBuilder.addQueryParameter("data[text4]", point.text4);
        requestBuilder.addQueryParameter("data[text5]", point.text5);
        requestBuilder.addQueryParameter("data[phoneNumbers]", point.phoneNumbers);

        // Radius, latitude and longitude are primitives formatted here. The text fields above are
        // passed as they are held on Address.
        requestBuilder.addQueryParameter("data[radius]", String.valueOf(point.radius));
        requestBuilder.addQueryParameter("data[latitude]", String.valueOf(point.lat));
        requestBuilder.addQueryParameter("data[longitude]", String.valueOf(point.lon));

        // The three times are fixed, not taken from the point. They read as seconds: 28800 = 8 ×
        // 3600, 64800 = 18 × 3600 and 300 = 5 × 60.
        requestBuilder.addQueryParameter("data[readyTime]", "28800"); // 8-00
        requestBuilder.addQueryParameter("data[dueTime]", "64800"); // 18-00
        requestBuilder.addQueryParameter("data[serviceTime]", "300"); // 5 минут

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.pointAdd);
    }

    /**
     * Sends action "7" with only the point id. The reply becomes a ResponsePointDelete.
     */
    public void deletePoint(final OkHttpCallback okHttpCallback, Address point) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.pointDelete) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponsePointDelete.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_AVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "7");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[pointId]", point.id);

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.pointDelete);
    }

    // Task loading
    void getTaskList(final OkHttpCallback okHttpCallback, final String date, String driverId) {
        // Registers DateDeserializer1 for every Date field, so ResponseTaskList dates are read by
        // that adapter instead of Gson's default.
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.taskList) {
            @Override
            AbstractResponse parseResponse(Response response) {
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer1());
                Gson gson = gsonBuilder.create();

                ResponseTaskList responseTaskList = gson.fromJson(response.body().charStream(), ResponseTaskList.class);
                // Stamps the parsed list with the date string this call requested. The listener
                // can then match the list to the day it asked for. This runs on the OkHttp thread
                // before the result is posted.
                responseTaskList.requestedDate = date;
                return responseTaskList;
            }
        };

        // LOAD_DATA_UPDATE on SERVER_JVRP for one driver and one date. statusesHistoryNeeded and
        // task are always sent as the string "true".
        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_JVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "LOAD_DATA_UPDATE");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[driverId]", driverId);
        requestBuilder.addQueryParameter("data[date]", date);
        requestBuilder.addQueryParameter("data[statusesHistoryNeeded]", "true");
        requestBuilder.addQueryParameter("data[task]", "true");

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.taskList);
    }

    /**
     * Creates a task for task.driverId with the current user as author. task.point must be
     * non-null, because its id is read unconditionally below.
     */
    public void addTask(final OkHttpCallback okHttpCallback, TaskNew task) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.taskAdd) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponseTaskAdd.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_KVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "ADD_TASK");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[driverId]", task.driverId);
        requestBuilder.addQueryParameter("data[label]", task.label);
        requestBuilder.addQueryParameter("data[authorId]", AccountUtils.getUserId(context));

        // A multi-day task sends a start and a finish date plus weekdays. A one-off task sends
        // only dateOnce as the start date. Both paths use DATE_FORMAT_NUM, so the server receives
        // the same date format either way.
        if (task.isDateMany) {
            requestBuilder.addQueryParameter("data[periodData][startDate]", DateUtils.DATE_FORMAT_NUM.format(task.dateManyStart));
            requestBuilder.addQueryParameter("data[periodData][finishDate]", DateUtils.DATE_FORMAT_NUM.format(task.dateManyEnd));

            // дни недели: 1-понедельник, 2-вторник, 3-среда, 4-четверг, 5-пятница, 6-суббота, 7-воскресенье
            for (String day : task.daysOfTheWeek) {
                // addQueryParameter appends rather than replaces. Days {"1","5"} therefore produce
                // two parameters with the same name, one per day, in list order.
                requestBuilder.addQueryParameter("data[periodData][daysOfTheWeek][]:", day);
            }

        } else {
            requestBuilder.addQueryParameter("data[periodData][startDate]", DateUtils.DATE_FORMAT_NUM.format(task.dateOnce));
        }

        // Falls back to "0" when either the template or its id is null, so this parameter is
        // always present.
        requestBuilder.addQueryParameter("data[templateId]:", task.template == null || task.template.id == null ? "0" : task.template.id);

        requestBuilder.addQueryParameter("data[pointId]", task.point.id);

        // A status is sent only when it is above zero. A status of 0 or below omits the parameter
        // entirely.
        if (task.status > 0) {
            requestBuilder.addQueryParameter(" data[startStatus]", String.valueOf(task.status));
        }

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.taskAdd);
    }

    /**
     * Uses the same ADD_TASK action as addTask but sends only driver, label, author, dateOnce and
     * an optional status. It sends no point, template or period, and the reply is parsed as a
     * ResponseRestAdd under PacketType.restAdd.
     */
    public void addRest(final OkHttpCallback okHttpCallback, TaskNew task) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.restAdd) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponseRestAdd.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_KVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "ADD_TASK");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[driverId]", task.driverId);
        requestBuilder.addQueryParameter("data[label]", task.label);
        requestBuilder.addQueryParameter("data[authorId]", AccountUtils.getUserId(context));

        requestBuilder.addQueryParameter("data[periodData][startDate]", DateUtils.DATE_FORMAT_NUM.format(task.dateOnce));

        if (task.status > 0) {
            requestBuilder.addQueryParameter(" data[startStatus]", String.valueOf(task.status));
        }

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.restAdd);
    }

    /**
     * Also sends ADD_TASK. The new values come from taskNew, while oldTaskData identifies the
     * entry being replaced through taskOld. The parameter isEdit=true is what marks this call as
     * an edit rather than an add.
     */
    public void editTask(final OkHttpCallback okHttpCallback, TaskNew taskNew, Task taskOld) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.taskEdit) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponseTaskEdit.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_KVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "ADD_TASK");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[driverId]", taskNew.driverId);
        requestBuilder.addQueryParameter("data[label]", taskNew.label);
        requestBuilder.addQueryParameter("data[authorId]", AccountUtils.getUserId(context));
        // The start date comes from the old task's date string as stored, not from taskNew's
        // dates, so the edited task keeps its original day.
        requestBuilder.addQueryParameter("data[periodData][startDate]", taskOld.date);
        requestBuilder.addQueryParameter("data[pointId]", taskNew.point.id);

        // The old task's pointId is sent as taskId, together with its vehicleId and solutionId.
        // newEmployeeId is always sent empty.
        requestBuilder.addQueryParameter("data[oldTaskData][taskId]", taskOld.pointId);
        requestBuilder.addQueryParameter("data[oldTaskData][vehicleId]", taskOld.vehicleId);
        requestBuilder.addQueryParameter("data[oldTaskData][solutionId]", taskOld.solutionId);
        requestBuilder.addQueryParameter("data[oldTaskData][newEmployeeId]", "");
        requestBuilder.addQueryParameter("data[oldTaskData][isEdit]", "true");

        // The same "0" fallback as in addTask applies when taskNew has no template or template id.
        requestBuilder.addQueryParameter("data[templateId]:", taskNew.template == null || taskNew.template.id == null ? "0" : taskNew.template.id);

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.taskEdit);
    }

    /**
     * REMOVE_TASK addresses a task by the three ids it carries: solutionId, vehicleId, and pointId
     * sent as taskId.
     */
    public void removeTask(final OkHttpCallback okHttpCallback, Task task) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.taskRemove) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponseTaskRemove.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_KVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "REMOVE_TASK");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));
        requestBuilder.addQueryParameter("data[solutionId]", task.solutionId);
        requestBuilder.addQueryParameter("data[vehicleId]", task.vehicleId);
        requestBuilder.addQueryParameter("data[taskId]", task.pointId);

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.taskRemove);
    }

    /**
     * Loads template settings with the token alone. The body becomes a ResponseTemplateList.
     */
    public void getTemplates(final OkHttpCallback okHttpCallback) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.templates) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponseTemplateList.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_KVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "LOAD_TEMPLATE_SETTINGS");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.templates);
    }

    /**
     * INIT_UPLOAD with only the token. The body is parsed into ResponsePlannerSettings and
     * delivered as plannerSettings.
     */
    public void getPlannerSettings(final OkHttpCallback okHttpCallback) {
        AbstractCallbackKVRP responseCallback = new AbstractCallbackKVRP(okHttpCallback, AbstractResponse.PacketType.plannerSettings) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                return gson.fromJson(response.body().charStream(), ResponsePlannerSettings.class);
            }
        };

        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_KVRP).newBuilder();
        requestBuilder.addQueryParameter("a", "INIT_UPLOAD");
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.plannerSettings);
    }

    /**
     * Reports a route-point status to the Java endpoint. Unlike the other requests, it uses the
     * status-string callback, so outcomes depend on the body's status field rather than an exit
     * code.
     */
    public void sendTaskStatus(final OkHttpCallback okHttpCallback, final TaskUpdate taskUpdate) {
        AbstractCallback_JavaVrp_GetFileFromJava responseCallback = new AbstractCallback_JavaVrp_GetFileFromJava(okHttpCallback) {
            @Override
            AbstractResponse parseResponse(Response response) {
                Gson gson = new Gson();
                ResponseTaskNewStatus responseTaskNewStatus =  gson.fromJson(response.body().charStream(), ResponseTaskNewStatus.class);
                // Attaches the submitted update to the parsed reply, so the listener knows which
                // point and status the server confirmed.
                responseTaskNewStatus.taskUpdate = taskUpdate;
                return responseTaskNewStatus;
            }
        };

        // The path is appended to the base string before parsing. vehicleId is sent as routeId.
        HttpUrl.Builder requestBuilder = HttpUrl.parse(SERVER_JAVA_VRP  + "/updateRoutePoint").newBuilder();
        requestBuilder.addQueryParameter("token", AccountUtils.getToken(context));

        requestBuilder.addQueryParameter("routeId", taskUpdate.vehicleId);
        requestBuilder.addQueryParameter("pointId", taskUpdate.pointId);
        requestBuilder.addQueryParameter("status", String.valueOf(taskUpdate.status));
        requestBuilder.addQueryParameter("comment", taskUpdate.comment);
        requestBuilder.addQueryParameter("extData", taskUpdate.templateJson);
        // updateTime is formatted with DATE_TIME_FORMAT_2. Coordinates use String.valueOf, and
        // output and ver are fixed values.
        requestBuilder.addQueryParameter("date", DateUtils.DATE_TIME_FORMAT_2.format(taskUpdate.updateTime));
        requestBuilder.addQueryParameter("latitude", String.valueOf(taskUpdate.latitude));
        requestBuilder.addQueryParameter("longitude", String.valueOf(taskUpdate.longitude));
        requestBuilder.addQueryParameter("output", "json");
        requestBuilder.addQueryParameter("ver", "11");

        String url = requestBuilder.build().toString();

        getRequest(okHttpCallback, url, responseCallback, AbstractResponse.PacketType.taskNewStatus);
    }

    /**
     * Shared send step for every request. The responsePacket argument is used only when the
     * network is down; otherwise the packet type reported is the one stored in the callback, so
     * callers pass the same type to both.
     */
    private void getRequest(final OkHttpCallback okHttpCallback, String url, Callback callback, final AbstractResponse.PacketType responsePacket) {
        // With no active network the request is never built. The listener gets
        // onNetworkUnavailable, posted to the main thread rather than called inline, and no HTTP
        // callback follows.
        if (!ConnectionUtils.isNetworkActive(context)) {
            handler.post(() -> okHttpCallback.onNetworkUnavailable(responsePacket));
            return;
        }

        // Request.Builder.url throws IllegalArgumentException for a malformed URL. That exception,
        // and anything thrown by enqueue, is only printed here, and no listener method is called.
        try {
            Request request = new Request.Builder().url(url).get().build();
            client.newCall(request).enqueue(callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps HTTP status codes and the body's exit code to listener methods. Each instance stores
     * its listener and packet type, and subclasses supply only parseResponse.
     */
    private abstract class AbstractCallbackKVRP implements Callback {
        final OkHttpCallback okHttpCallback;
        final AbstractResponse.PacketType responsePacket;

        AbstractCallbackKVRP(final OkHttpCallback okHttpCallback, AbstractResponse.PacketType packetType) {
            this.okHttpCallback = okHttpCallback;
            responsePacket = packetType;
        }

        /**
         * OkHttp calls this for transport failures such as timeouts or refused connections. They
         * reach the listener through onParseResultError with the IOException, not through
         * onNetworkUnavailable.
         */
        @Override
        public void onFailure(Call call, final IOException e) {
            handler.post(() -> okHttpCallback.onParseResultError(responsePacket, e));
        }

        @Override
        public void onResponse(Call call, final Response response) {
            // HTTP 401 maps to onAuthorizationFailed, and the body is not parsed.
            if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code()) {
                handler.post(() -> okHttpCallback.onAuthorizationFailed(responsePacket));

            } else if (HttpURLConnection.HTTP_NOT_ACCEPTABLE == response.code()) {
                // HTTP 406 gets its own branch, but it ends in the same onServerError as the final
                // else, with 406 as the code.
                handler.post(() -> okHttpCallback.onServerError(responsePacket, response.code()));
            }

            else if (HttpURLConnection.HTTP_OK == response.code()) {
                try {
                    // Parsing runs on the OkHttp thread before anything is posted. If Gson sees an
                    // empty body it returns null, and the getExitCode call below then throws a
                    // NullPointerException that lands in the catch as a parse error.
                    final AbstractResponse parsed = parseResponse(response);

                    // A 200 response can still fail at application level. ACCESS_DENIED and ERROR
                    // exit codes go to their own methods, and any other exit code counts as
                    // success.
                    if (parsed.getExitCode() == AbstractResponse.EXIT_CODE_PHP.ACCESS_DENIED.getValue()) {
                        handler.post(() -> okHttpCallback.onAccessDenied(responsePacket, parsed));

                    } else if (parsed.getExitCode() == AbstractResponse.EXIT_CODE_PHP.ERROR.getValue()) {
                        handler.post(() -> okHttpCallback.onError(responsePacket, parsed));

                    } else {
                        handler.post(() -> okHttpCallback.onSuccess(responsePacket, parsed));
                    }
                } catch (Exception e) {
                    // Covers malformed JSON and any runtime error thrown by parseResponse or
                    // getExitCode.
                    handler.post(() -> okHttpCallback.onParseResultError(responsePacket, e));
                }
            } else {
                // Any code other than 200, 401 and 406 is passed through, so a 500 reply calls
                // onServerError(packet, 500).
                handler.post(() -> okHttpCallback.onServerError(responsePacket, response.code()));
            }
        }

        abstract AbstractResponse parseResponse(Response response);
    }

    /**
     * Sorts replies from the Java endpoint by the status string in the parsed body. Only a non-200
     * HTTP code is handled without parsing.
     */
    private abstract class AbstractCallback_JavaVrp_GetFileFromJava implements Callback {
        final OkHttpCallback okHttpCallback;
        final AbstractResponse.PacketType responsePacket;

        AbstractCallback_JavaVrp_GetFileFromJava(final OkHttpCallback okHttpCallback) {
            this.okHttpCallback = okHttpCallback;
            // The packet type is fixed to taskNewStatus, because sendTaskStatus is the only
            // request built on this class.
            this.responsePacket = AbstractResponse.PacketType.taskNewStatus;
        }

        @Override
        public void onFailure(Call call, final IOException e) {
            // Transport failures are reported as parse errors here too, carrying the IOException.
            handler.post(() -> okHttpCallback.onParseResultError(responsePacket, e));
        }

        @Override
        public void onResponse(Call call, final Response response) {
            if (HttpURLConnection.HTTP_OK == response.code()) {
                try {
                    final AbstractResponse parsed = parseResponse(response);

                    // Status checks use "literal".equals(...), so a null status matches no branch
                    // and throws no exception.
                    if ("AUTHORIZATION_FAILED".equals(parsed.getStatus())) {
                        handler.post(() -> okHttpCallback.onAuthorizationFailed(responsePacket));

                    } else if ("OTHER_ERROR".equals(parsed.getStatus())
                            || "INCOMPATIBLE_APP_VERSION".equals(parsed.getStatus())) {
                        // These two statuses are reported as a server error with code 0. A
                        // listener can tell them apart from real HTTP codes, which are never 0.
                        handler.post(() -> okHttpCallback.onServerError(responsePacket, 0));

                    } else if ("BAD_REQUEST".equals(parsed.getStatus())) {
                        // BAD_REQUEST is the only status routed to onBadRequest, which receives
                        // the parsed body.
                        handler.post(() -> okHttpCallback.onBadRequest(responsePacket, parsed));

                    } else if ("NOT_ALLOWED".equals(parsed.getStatus())) {
                        handler.post(() -> okHttpCallback.onAccessDenied(responsePacket, parsed));

                    } else if ("OK".equals(parsed.getStatus())) {
                        // Only the exact string "OK" counts as success.
                        handler.post(() -> okHttpCallback.onSuccess(responsePacket, parsed));
                    }

                } catch (Exception e) {
                    handler.post(() -> okHttpCallback.onParseResultError(responsePacket, e));
                }
            } else {
                // A non-200 reply is passed on with its HTTP code, and its body is not read.
                handler.post(() -> okHttpCallback.onServerError(responsePacket, response.code()));
            }
        }

        abstract AbstractResponse parseResponse(Response response);
    }
}
