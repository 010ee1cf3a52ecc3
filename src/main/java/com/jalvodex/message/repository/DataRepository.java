/*
 * Process-wide entry point for the messenger's data, tying together the server API, the local
 * database, the session values in AccountUtils and PreferenceUtil, and the host callbacks in
 * LibraryListenerWrapper. Each server call is a NetworkExecutor subclass: createRequest builds the
 * call, saveRequestResult stores a successful body, and onAuthorizationFailed reacts to a refused
 * token. Calls the UI watches are exposed through asLiveData. Methods that capture a token pass it
 * back on refusal, so a reply meant for an old session cannot end a newer one. Local writes run on
 * the disk executor, and uploads on the network executor under mUploadLock.
 */
package com.jalvodex.message.repository;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.jalvodex.logger.Logger;
import com.jalvodex.message.constant.FileState;
import com.jalvodex.message.constant.UserType;
import com.jalvodex.message.libraryListener.LibraryListenerWrapper;
import com.jalvodex.message.repository.db.AppDatabase;
import com.jalvodex.message.repository.db.entity.File;
import com.jalvodex.message.repository.db.entity.InfoMessage;
import com.jalvodex.message.repository.db.entity.Message;
import com.jalvodex.message.repository.db.entity.MessageWithFiles;
import com.jalvodex.message.repository.db.entity.Receiver;
import com.jalvodex.message.repository.db.entity.StatusAction;
import com.jalvodex.message.repository.db.entity.TrafficDay;
import com.jalvodex.message.repository.net.response.AccountInfoResponse;
import com.jalvodex.message.repository.net.response.ConfirmMessageDeliveryResponse;
import com.jalvodex.message.repository.net.response.DocumentationContentResponse;
import com.jalvodex.message.repository.net.response.LoginResponse;
import com.jalvodex.message.repository.net.response.LogoutResponse;
import com.jalvodex.message.repository.net.response.MessageResponse;
import com.jalvodex.message.repository.net.response.SendDeviceInfoResponse;
import com.jalvodex.message.repository.net.response.UploadMessageResponse;
import com.jalvodex.message.repository.net.response.model.Action;
import com.jalvodex.message.repository.net.response.model.AppInfo;
import com.jalvodex.message.repository.net.response.model.ResponseStatus;
import com.jalvodex.message.repository.net.response.model.Status;
import com.jalvodex.message.repository.net.retrofit.ApiRequest;
import com.jalvodex.message.repository.net.retrofit.NetworkExecutor;
import com.jalvodex.message.repository.net.retrofit.NetworkInterceptor;
import com.jalvodex.message.repository.net.retrofit.Resource;
import com.jalvodex.message.repository.net.retrofit.RetrofitRequest;
import com.jalvodex.message.repository.net.retrofit.Util;
import com.jalvodex.message.repository.prefs.AccountUtils;
import com.jalvodex.message.repository.prefs.PreferenceUtil;
import com.jalvodex.message.ui.dialog.ActivityDeliverySuccess;
import com.jalvodex.message.repository.prefs.PrimumUtils;
import com.jalvodex.message.traffic.DateRange;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

import org.apache.commons.lang3.StringUtils;

/**
 * The messenger's single source of data: server calls, the database and the session, and the
 * events the host app receives through LibraryListenerWrapper.
 */
public class DataRepository {

    /**
     * A message whose text starts with this is a command for the tracker, not a message to show.
     */
    private static final String TRACKER_COMMAND_PREFIX = "#tracker";

    /**
     * Page size for the paged message lists built in getMessageWithFiles.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * volatile is what makes the double-checked locking in getInstance correct: other threads see
     * the instance only once it is fully constructed.
     */
    private static volatile DataRepository sInstance;

    private final Context mContext;
    private final AppExecutors mExecutors;
    private final AppDatabase mDatabase;
    private final ApiRequest mApiRequest;
    /**
     * Held for a whole upload pass, so two network threads never walk the unsent queue at the same
     * time and send a message twice.
     */
    private final Object mUploadLock = new Object();
    /**
     * The work statuses of the last account info; they are not kept on disk.
     */
    private final MutableLiveData<List<Status>> mStatuses = new MutableLiveData<>(new ArrayList<>());

    private DataRepository(Context context) {
        // The application context is kept so the singleton never holds on to an Activity.
        mContext = context.getApplicationContext();
        mExecutors = new AppExecutors();
        mDatabase = AppDatabase.getInstance(mContext);
        // The interceptor gets the same database and executors as the repository, so both use the
        // same data and threads.
        mApiRequest = RetrofitRequest.getRetrofitInstance(new NetworkInterceptor(mContext, mDatabase, mExecutors))
                .create(ApiRequest.class);
    }

    /**
     * Only the first caller's context matters; later calls return the existing instance whatever
     * context they pass.
     */
    public static DataRepository getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DataRepository.class) {
                if (sInstance == null) {
                    sInstance = new DataRepository(context);
                }
            }
        }
        return sInstance;
    }

    public AppDatabase getDatabase() {
        return mDatabase;
    }

    public ApiRequest getApiRequest() {
        return mApiRequest;
    }

    // ---- session

    public LiveData<Resource<LoginResponse>> login(String login, String password, String fcmToken) {
        return new NetworkExecutor<LoginResponse>(mExecutors, true) {
            @Override
            protected Call<LoginResponse> createRequest() {
                return mApiRequest.login(login, password, getDeviceInfo(), getClientInfo(), fcmToken);
            }

            @Override
            protected void saveRequestResult(LoginResponse response) {
                // The session is stored only after a successful login. The login falls back to the
                // one typed when the response has none, and the device-info flag is set because
                // the login request already carried the device info.
                AccountUtils.setToken(mContext, response.getToken());
                AccountUtils.setUserId(mContext, response.getUserId());
                AccountUtils.setUserLogin(mContext, StringUtils.defaultIfEmpty(response.getLogin(), login));
                AccountUtils.setFcmId(mContext, fcmToken);
                AccountUtils.setIsDeviceInfoSend(mContext, true);
                // Both sync cursors are reset so the next getNewMessages fetches the new account's
                // data from the start.
                PreferenceUtil.resetLastUpdateTimestamp(mContext);
                PreferenceUtil.resetInfoMessageLastDt(mContext);
                // Passing the login response here compiles only because LoginResponse is an
                // AccountInfoResponse, so the login also stores receivers, flags and statuses.
                saveAccountInfo(response);
                LibraryListenerWrapper.getInstance().onLogin();
            }

            @Override
            protected void onAuthorizationFailed() {
                // a wrong login or password: there is no session to end
            }
        }.asLiveData();
    }

    public LiveData<Resource<LogoutResponse>> logout() {
        return new NetworkExecutor<LogoutResponse>(mExecutors, true) {
            @Override
            protected Call<LogoutResponse> createRequest() {
                return mApiRequest.logout(AccountUtils.getToken(mContext));
            }

            @Override
            protected void saveRequestResult(LogoutResponse response) {
                // The session ends on success, on a refused token and on a server error. Only
                // onFetchFailed, when no response arrived, keeps it.
                endSession();
            }

            @Override
            protected void onAuthorizationFailed() {
                endSession();
            }

            @Override
            protected void onError() {
                endSession();
            }

            @Override
            protected void onFetchFailed() {
                // no server: the session stays, so that the user can log out again
            }
        }.asLiveData();
    }

    private void endSession() {
        clearSession();
        LibraryListenerWrapper.getInstance().onLogout();
    }

    /**
     * The server refused the token: the session of that token ends, unless a newer one began.
     */
    private void onAuthorizationFailed(String token) {
        // An empty token never clears anything. Example: token A is captured, the user logs in
        // again and gets B, then A is refused; A differs from B, so the new session stays.
        if (!token.isEmpty() && token.equals(AccountUtils.getToken(mContext))) {
            clearSession();
            LibraryListenerWrapper.getInstance().onAuthorizationFailed();
        }
    }

    /**
     * Forgets the user and the user's data; the traffic statistics of the device stay.
     */
    private void clearSession() {
        // String values become empty and feature flags false; the next login or account info sets
        // them again.
        AccountUtils.setToken(mContext, "");
        AccountUtils.setUserId(mContext, "");
        AccountUtils.setUserName(mContext, "");
        AccountUtils.setUserLogin(mContext, "");
        AccountUtils.setParentUserId(mContext, "");
        AccountUtils.setPhotoId(mContext, "");
        AccountUtils.setLogoUrl(mContext, "");
        AccountUtils.setAndroidImei(mContext, "");
        AccountUtils.setIsDeviceInfoSend(mContext, false);
        AccountUtils.setIsMessengerOn(mContext, false);
        AccountUtils.setIsPlannerOn(mContext, false);
        AccountUtils.setIsPlannerAdminOn(mContext, false);
        AccountUtils.setIsPlannerAllowAddTask(mContext, false);
        AccountUtils.setIsAllowStatuses(mContext, false);
        PreferenceUtil.resetLastUpdateTimestamp(mContext);
        PreferenceUtil.resetInfoMessageLastDt(mContext);
        // postValue, because clearSession can run on a background thread.
        mStatuses.postValue(new ArrayList<>());
        // The four tables are wiped in one transaction on the disk thread, so a reader sees either
        // the old data or none of it.
        mExecutors.diskIO().execute(() -> mDatabase.runInTransaction(() -> {
            mDatabase.messageDao().deleteAll();
            mDatabase.fileDao().deleteAll();
            mDatabase.infoMessageDao().deleteAll();
            mDatabase.receiverDao().deleteAll();
        }));
    }

    public LiveData<Resource<AccountInfoResponse>> getAccountInfo() {
        // Read once, before the call is built, so the refusal check below compares against the
        // token actually sent.
        String token = AccountUtils.getToken(mContext);
        return new NetworkExecutor<AccountInfoResponse>(mExecutors, true) {
            @Override
            protected Call<AccountInfoResponse> createRequest() {
                // the server knows the device by the token of its login
                return mApiRequest.getAccountInfo(token, getClientInfo());
            }

            @Override
            protected void saveRequestResult(AccountInfoResponse response) {
                saveAccountInfo(response);
            }

            @Override
            protected void onAuthorizationFailed() {
                DataRepository.this.onAuthorizationFailed(token);
            }
        }.asLiveData();
    }

    /**
     * Null strings from the server are stored as "". When appInfo is missing, the logo and all
     * feature flags keep their previous values; the menu type and the status list change only when
     * the response carries them.
     */
    private void saveAccountInfo(AccountInfoResponse response) {
        AccountUtils.setUserName(mContext, StringUtils.defaultString(response.getUserName()));
        AccountUtils.setParentUserId(mContext, StringUtils.defaultString(response.getParentUserId()));
        AccountUtils.setPhotoId(mContext, StringUtils.defaultString(response.getPhotoId()));
        AccountUtils.setAndroidImei(mContext, StringUtils.defaultString(response.getAndroidImei()));
        AppInfo appInfo = response.getAppInfo();
        if (appInfo != null) {
            AccountUtils.setLogoUrl(mContext, StringUtils.defaultString(appInfo.getLogoUrl()));
            AccountUtils.setIsMessengerOn(mContext, appInfo.isShowMessenger());
            AccountUtils.setIsPlannerOn(mContext, appInfo.isShowPlanner());
            AccountUtils.setIsPlannerAllowAddTask(mContext, appInfo.isAllowAddTask());
            AccountUtils.setIsPlannerAdminOn(mContext, appInfo.isPlannerAdmin());
            AccountUtils.setIsAllowStatuses(mContext, appInfo.isAllowStatuses());
            if (appInfo.getMenuType() != null) {
                PrimumUtils.setMenuType(mContext, appInfo.getMenuType());
            }
        }
        if (response.getStatuses() != null) {
            mStatuses.postValue(response.getStatuses());
        }
        // A null receiver list leaves the stored receivers untouched, while an empty list deletes
        // them all.
        List<Receiver> receivers = response.getReceivers();
        if (receivers != null) {
            // the favourites are the user's choice on this device
            mDatabase.runInTransaction(() -> {
                // Favourite if the server says so or it was a local favourite. Example: local
                // favourites {a}, server sends a (not favourite) and b (favourite): both end up
                // favourite. Receivers missing from the response are dropped by deleteAll.
                Set<String> favorites = new HashSet<>(mDatabase.receiverDao().getFavoriteIdList());
                for (Receiver receiver : receivers) {
                    receiver.setFavorite(receiver.isFavorite() || favorites.contains(receiver.getId()));
                }
                mDatabase.receiverDao().deleteAll();
                mDatabase.receiverDao().insertReceiverList(receivers);
            });
        }
    }

    public void sendDeviceInfo(String fcmToken) {
        String token = AccountUtils.getToken(mContext);
        // No LiveData is taken from this executor; nothing here observes the result.
        new NetworkExecutor<SendDeviceInfoResponse>(mExecutors, false) {
            @Override
            protected Call<SendDeviceInfoResponse> createRequest() {
                return mApiRequest.sendDeviceInfo(token, getDeviceInfo(), getClientInfo(), fcmToken);
            }

            @Override
            protected void saveRequestResult(SendDeviceInfoResponse response) {
                // Recording the FCM token lets callers compare it with a fresh token to decide
                // whether to send again.
                AccountUtils.setFcmId(mContext, fcmToken);
                AccountUtils.setIsDeviceInfoSend(mContext, true);
            }

            @Override
            protected void onAuthorizationFailed() {
                DataRepository.this.onAuthorizationFailed(token);
            }
        };
    }

    /**
     * A JSON object such as {"manufacturer":…,"model":…,"sdk":34}. Since it comes from a HashMap,
     * the order of its keys is not fixed.
     */
    private String getDeviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("sdk", Build.VERSION.SDK_INT);
        return new Gson().toJson(info);
    }

    private String getClientInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("package", mContext.getPackageName());
        // If the package lookup fails, the JSON carries only "package".
        try {
            info.put("version", mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(DataRepository.class.getName(), e);
        }
        return new Gson().toJson(info);
    }

    // ---- sync

    /**
     * Fetches what came since the last fetch: messages and info messages. They are stored and
     * the host is told of the new ones.
     */
    public LiveData<Resource<MessageResponse>> getNewMessages() {
        String token = AccountUtils.getToken(mContext);
        return new NetworkExecutor<MessageResponse>(mExecutors, true) {
            @Override
            protected Call<MessageResponse> createRequest() {
                // Both cursors come from preferences; saveMessages advances them only after a
                // successful response.
                Map<String, String> parameters = new HashMap<>();
                parameters.put("token", token);
                parameters.put("lastUpdateTimestamp", PreferenceUtil.getLastUpdateTimestamp(mContext));
                parameters.put("infoMessageLastDt", PreferenceUtil.getInfoMessageLastDt(mContext));
                return mApiRequest.getMessages(parameters);
            }

            @Override
            protected void saveRequestResult(MessageResponse response) {
                saveMessages(response);
            }

            @Override
            protected void onAuthorizationFailed() {
                DataRepository.this.onAuthorizationFailed(token);
            }
        }.asLiveData();
    }

    /**
     * Runs inside saveRequestResult. Each message is stored with its files in a transaction of its
     * own, so a failure part way leaves the earlier messages stored.
     */
    private void saveMessages(MessageResponse response) {
        String userId = AccountUtils.getUserId(mContext);
        List<Message> newMessages = new ArrayList<>();
        if (response.getMessages() != null) {
            for (MessageWithFiles message : response.getMessages()) {
                // Case-sensitive: "#tracker stop" goes to the host and is never stored, while
                // "#Tracker stop" is stored as an ordinary message.
                if (message.getDescription() != null && message.getDescription().startsWith(TRACKER_COMMAND_PREFIX)) {
                    LibraryListenerWrapper.getInstance().onTrackerCommandMessage(message);
                    continue;
                }
                // A sendId already present means the message was stored before, for example on an
                // earlier fetch or as the user's own queued message, so it is neither stored nor
                // counted again.
                if (mDatabase.messageDao().isMessagePresent(message.getSendId()) > 0) {
                    continue;
                }
                message.setSend(true);
                // The user's own messages, such as those sent from another device, arrive already
                // read.
                message.setNew(!userId.equals(message.getFromUserId()));
                // 0 means the server gave no received time; the local arrival time is used
                // instead.
                if (message.getReceivedDateTimestamp() == 0) {
                    message.setReceivedDateTimestamp(new Date().getTime());
                }
                for (File file : message.getFiles()) {
                    file.setSendId(message.getSendId());
                    // A file with no local path must be downloaded before it can be shown.
                    if (StringUtils.isEmpty(file.getPath())) {
                        file.setState(FileState.NEED_DOWNLOAD);
                    }
                }
                mDatabase.runInTransaction(() -> {
                    mDatabase.messageDao().insertMessage(message);
                    mDatabase.fileDao().insertFileList(message.getFiles());
                });
                if (message.isNew()) {
                    newMessages.add(message);
                }
            }
        }
        int newInfoMessageCount = 0;
        if (response.getInfoMessage() != null) {
            List<InfoMessage> infoMessages = new ArrayList<>();
            flatten(response.getInfoMessage(), infoMessages);
            for (InfoMessage infoMessage : infoMessages) {
                // Entries already stored keep their local read flag, file path and download state,
                // since the server copy does not hold them. Example: a folder F known before, with
                // entries e1 and e2 that are new: the count is 2.
                InfoMessage stored = mDatabase.infoMessageDao().getInfoMessageById(infoMessage.getId());
                if (stored != null) {
                    infoMessage.setNew(stored.isNew());
                    infoMessage.setFilePath(stored.getFilePath());
                    infoMessage.setState(stored.getState());
                } else {
                    infoMessage.setNew(true);
                    newInfoMessageCount++;
                    // Only new entries with a URL are marked for download; entries without one
                    // keep their default state.
                    if (!StringUtils.isEmpty(infoMessage.getUrl())) {
                        infoMessage.setState(FileState.NEED_DOWNLOAD);
                    }
                }
            }
            mDatabase.infoMessageDao().insert(infoMessages);
        }
        // A cursor absent from the response keeps its old value, so the same range is asked for
        // again.
        if (response.getLastUpdateTimestamp() != null) {
            PreferenceUtil.setLastUpdateTimestamp(mContext, response.getLastUpdateTimestamp());
        }
        if (response.getInfoMessageLastDt() != null) {
            PreferenceUtil.setInfoMessageLastDt(mContext, response.getInfoMessageLastDt());
        }
        // Only messages stored in this call that came from others; with none, both maps stay empty
        // and the host hears nothing.
        notifyNewMessages(newMessages);
        if (newInfoMessageCount > 0) {
            LibraryListenerWrapper.getInstance().onNewInfoMessage(newInfoMessageCount, getSoundUri());
        }
    }

    /**
     * A folder comes before its entries, so that storing it marks them as being in a folder.
     */
    private static void flatten(List<InfoMessage> tree, List<InfoMessage> into) {
        // Depth-first, each parent before its entries, with null items skipped. Example: [F[e1,
        // e2], G] becomes F, e1, e2, G.
        for (InfoMessage infoMessage : tree) {
            if (infoMessage != null) {
                into.add(infoMessage);
                if (infoMessage.getData() != null) {
                    flatten(infoMessage.getData(), into);
                }
            }
        }
    }

    /**
     * Tells the host of all messages not read yet.
     */
    public void sendUnreadMessageNotification() {
        // Unlike saveMessages, this covers every unread message in the database, not just the last
        // fetch.
        mExecutors.diskIO().execute(() -> notifyNewMessages(mDatabase.messageDao().getNewMessageList()));
    }

    /**
     * Messages of a planner point count for the planner, by point; the others for the messenger,
     * by sender.
     */
    private void notifyNewMessages(List<Message> messages) {
        // Example: two unread messages on point t1 and one from user u give tasks {t1: 2} and
        // receivers {u: 1}, so the host gets one planner call and one messenger call.
        HashMap<String, Integer> tasks = new HashMap<>();
        HashMap<Receiver, Integer> receivers = new HashMap<>();
        for (Message message : messages) {
            if (!StringUtils.isEmpty(message.getTaskId())) {
                tasks.merge(message.getTaskId(), 1, Integer::sum);
            } else {
                receivers.merge(getSender(message), 1, Integer::sum);
            }
        }
        if (!tasks.isEmpty()) {
            LibraryListenerWrapper.getInstance().showMsgForPlanner(tasks);
        }
        if (!receivers.isEmpty()) {
            LibraryListenerWrapper.getInstance().showMsgForMessenger(receivers, getSoundUri());
        }
    }

    private Receiver getSender(Message message) {
        // Messages from the office or mechanic pseudo-users are grouped under the sender type id,
        // not under the person who wrote them.
        String senderId = isPseudoReceiver(message.getSenderType()) ? message.getSenderType() : message.getFromUserId();
        Receiver receiver = mDatabase.receiverDao().getReceiverById(senderId);
        // An unknown sender gets a placeholder Receiver carrying only its id, with null turned
        // into "".
        if (receiver == null) {
            receiver = new Receiver();
            receiver.setId(StringUtils.defaultString(senderId));
        }
        return receiver;
    }

    private static boolean isPseudoReceiver(String id) {
        return UserType.OFFICE.getId().equals(id) || UserType.MECHANIC.getId().equals(id);
    }

    private Uri getSoundUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Uploads the messages not sent yet, each after its files. A failure leaves the rest for the
     * next sync.
     */
    public void uploadMessages() {
        // The network pool has three threads; the lock lets only one pass run at a time, and the
        // others wait and then run over what is still unsent.
        mExecutors.networkIO().execute(() -> {
            synchronized (mUploadLock) {
                String token = AccountUtils.getToken(mContext);
                // Without a session, nothing is sent and the queue stays for later.
                if (StringUtils.isEmpty(token)) {
                    return;
                }
                for (MessageWithFiles message : mDatabase.messageDao().getNotSendMessageList()) {
                    // The first failure ends the pass, so later messages are not sent ahead of an
                    // earlier one.
                    if (!uploadMessage(token, message)) {
                        return;
                    }
                }
            }
        });
    }

    /**
     * True only when every file and then the message itself were accepted. The state of the
     * current file goes back to NEED_UPLOAD on a rejection or an exception, so the next pass
     * retries it.
     */
    private boolean uploadMessage(String token, MessageWithFiles message) {
        File uploading = null;
        try {
            for (File file : message.getFiles()) {
                // Files already uploaded are skipped, so a retry resumes where the last pass
                // stopped. Example: three files, the second failed last time, so the first is
                // skipped and the second and third are sent.
                if (file.getState() == FileState.UPLOADED) {
                    continue;
                }
                uploading = file;
                mDatabase.fileDao().updateFileState(file.getId(), FileState.IS_UPLOADING);
                Map<String, RequestBody> parts = new HashMap<>();
                parts.put("token", Util.createStringPart(token));
                parts.put("sendId", Util.createStringPart(message.getSendId()));
                UploadMessageResponse response = checked(token, mApiRequest.uploadFile(parts,
                        Util.createFilePart("file", new java.io.File(file.getPath()))).execute());
                if (response == null) {
                    mDatabase.fileDao().updateFileState(file.getId(), FileState.NEED_UPLOAD);
                    return false;
                }
                // The row takes the server's file id, which is why the state is then set through
                // response.getFileId() rather than the old id.
                mDatabase.fileDao().updateIdAndPathAfterUpload(file.getId(), file.getPath(), response.getFileId());
                mDatabase.fileDao().updateFileState(response.getFileId(), FileState.UPLOADED);
                // Cleared so that an exception from the message upload does not reset a file that
                // was already uploaded.
                uploading = null;
            }
            // The message itself is sent only after all its files were accepted.
            if (checked(token, mApiRequest.uploadMessage(getMessageParts(token, message)).execute()) == null) {
                return false;
            }
            mDatabase.messageDao().setMessageAsSend(message.getSendId());
            if (PreferenceUtil.isNotificationConfirmDeliveryOn(mContext)) {
                // NEW_TASK is needed because mContext is the application context, not an Activity.
                mContext.startActivity(new Intent(mContext, ActivityDeliverySuccess.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            return true;
        } catch (Exception e) {
            Logger.e(DataRepository.class.getName(), e);
            if (uploading != null) {
                mDatabase.fileDao().updateFileState(uploading.getId(), FileState.NEED_UPLOAD);
            }
            return false;
        }
    }

    /**
     * The body of an accepted upload, else null; a rejected token ends the session.
     */
    private UploadMessageResponse checked(String token, Response<UploadMessageResponse> response) {
        // A failed HTTP status or an empty body gives null. An AUTHORIZATION_FAILED status also
        // runs the session check before null is returned; only an OK status yields the body.
        UploadMessageResponse body = response.body();
        if (!response.isSuccessful() || body == null) {
            return null;
        }
        if (body.getStatus() == ResponseStatus.AUTHORIZATION_FAILED) {
            onAuthorizationFailed(token);
        }
        return body.getStatus() == ResponseStatus.OK ? body : null;
    }

    /**
     * Every field is sent as a text part. Numbers go through String.valueOf, for example latitude
     * 0.0 as "0.0", and the SMS flag as "1" or "0".
     */
    private static Map<String, RequestBody> getMessageParts(String token, Message message) {
        Map<String, RequestBody> parts = new HashMap<>();
        parts.put("token", Util.createStringPart(token));
        parts.put("sendId", Util.createStringPart(message.getSendId()));
        parts.put("senderType", Util.createStringPart(message.getSenderType()));
        parts.put("toUserId", Util.createStringPart(message.getToUserId()));
        parts.put("description", Util.createStringPart(message.getDescription()));
        parts.put("latitude", Util.createStringPart(String.valueOf(message.getLatitude())));
        parts.put("longitude", Util.createStringPart(String.valueOf(message.getLongitude())));
        parts.put("taskId", Util.createStringPart(message.getTaskId()));
        parts.put("taskId2", Util.createStringPart(message.getTaskId2()));
        parts.put("dateTimestamp", Util.createStringPart(String.valueOf(message.getDateTimestamp())));
        parts.put("isSms", Util.createStringPart(message.isSms() ? "1" : "0"));
        return parts;
    }

    // ---- messages

    /**
     * Queues the message of the current user with its files, and starts the upload.
     */
    public void insertMessage(MessageWithFiles message, String toUserId) {
        // On the disk thread the message is marked unsent and not new, and its files take its
        // sendId. Message and files are inserted together before the upload pass is queued, so the
        // pass finds the whole message.
        mExecutors.diskIO().execute(() -> {
            message.setSend(false);
            message.setNew(false);
            for (File file : message.getFiles()) {
                file.setSendId(message.getSendId());
            }
            mDatabase.runInTransaction(() -> {
                mDatabase.messageDao().insertMessage(message);
                mDatabase.fileDao().insertFileList(message.getFiles());
            });
            uploadMessages();
        });
    }

    /**
     * A message to the office, with one file or none.
     */
    public void newMessageToAdmin(String text, java.io.File file) {
        List<File> files = new ArrayList<>();
        if (file != null) {
            // The file is added only by its path, as a new file entity.
            files.add(new File(file.getPath()));
        }
        newMessageToAdmin(text, files, null, null);
    }

    /**
     * A message to the office about a planner point, with copies of the point's files that keep
     * the point and each file's template row.
     */
    public void newMessageToAdmin(String text, List<File> files, String pointId, String taskName) {
        MessageWithFiles message = new MessageWithFiles(AccountUtils.getUserId(mContext));
        message.setDescription(text);
        // Marks the message as going to the office; the pointId and taskName go into the message's
        // two task fields.
        message.setSenderType(UserType.OFFICE.getId());
        message.setTaskId(pointId);
        message.setTaskId2(taskName);
        // Sent and received times are both set to one instant, so the message sorts as sent now.
        long now = new Date().getTime();
        message.setDateTimestamp(now);
        message.setReceivedDateTimestamp(now);
        if (files != null) {
            for (File file : files) {
                // Each copy is built for this message's sendId, so the files of the original point
                // stay as they are.
                File copy = new File(message.getSendId(), file.getPath());
                copy.setPointId(pointId);
                copy.setTask_id_2(file.getTask_id_2());
                message.getFiles().add(copy);
            }
        }
        insertMessage(message, UserType.OFFICE.getId());
    }

    /**
     * The conversation with a receiver (of a planner point, when taskId is given), the one with
     * the office or the mechanic, or with no receiver all messages.
     */
    public LiveData<PagedList<MessageWithFiles>> getMessageWithFiles(String curUserId, String receiverId, String taskId) {
        DataSource.Factory<Integer, MessageWithFiles> factory;
        // No receiver: all messages, or with a task, those of that task with "%" passed as the
        // receiver id. An office or mechanic receiver is matched by sender type and taskId is
        // ignored. Any other receiver: by receiver, narrowed by task when one is given.
        if (StringUtils.isEmpty(receiverId)) {
            factory = StringUtils.isEmpty(taskId)
                    ? mDatabase.messageDao().getMessageFileListAll()
                    : mDatabase.messageDao().getMessageFileListByReceiverIdAndTaskId("%", taskId);
        } else if (isPseudoReceiver(receiverId)) {
            factory = mDatabase.messageDao().getMessageFileListBySenderType(receiverId);
        } else if (!StringUtils.isEmpty(taskId)) {
            factory = mDatabase.messageDao().getMessageFileListByReceiverIdAndTaskId(receiverId, taskId);
        } else {
            factory = mDatabase.messageDao().getMessageFileListByReceiverId(receiverId);
        }
        return new LivePagedListBuilder<>(factory, PAGE_SIZE).build();
    }

    /**
     * Marks the shown messages read, here and on the server, and lets the host drop their
     * notifications.
     */
    public void resetMessageIsNew(Set<String> sendIds, String receiverId, String taskId) {
        mExecutors.diskIO().execute(() -> {
            // An empty set changes nothing locally and sends no confirmation, but the host
            // notifications below are still handled.
            if (!sendIds.isEmpty()) {
                mDatabase.messageDao().resetIsNew(sendIds);
                confirmMessageDelivery(sendIds);
            }
            LibraryListenerWrapper listener = LibraryListenerWrapper.getInstance();
            // Example: task only: task messages read, no receiver notification cancelled. Receiver
            // given: that receiver's notification is cancelled. Neither given: every receiver
            // notification is cancelled.
            if (!StringUtils.isEmpty(taskId)) {
                listener.onReadTaskMessages(taskId);
            }
            if (!StringUtils.isEmpty(receiverId)) {
                listener.cancelOneReceiverNotification(receiverId);
            } else if (StringUtils.isEmpty(taskId)) {
                listener.cancelAllReceiverNotifications();
            }
        });
    }

    private void confirmMessageDelivery(Set<String> sendIds) {
        String token = AccountUtils.getToken(mContext);
        new NetworkExecutor<ConfirmMessageDeliveryResponse>(mExecutors, false) {
            @Override
            protected Call<ConfirmMessageDeliveryResponse> createRequest() {
                // The ids go as one comma-separated string, for example "a,b"; the order follows
                // the set's iteration.
                return mApiRequest.confirmMessageDelivery(token, StringUtils.join(sendIds, ","));
            }

            @Override
            protected void saveRequestResult(ConfirmMessageDeliveryResponse response) {
            }

            @Override
            protected void onAuthorizationFailed() {
                DataRepository.this.onAuthorizationFailed(token);
            }
        };
    }

    public void updateMessageDescription(String sendId, String description) {
        mExecutors.diskIO().execute(() -> mDatabase.messageDao().updateMessageDescription(sendId, description));
    }

    // ---- receivers

    public LiveData<Receiver> getReceiverById(String receiverId) {
        return mDatabase.receiverDao().getReceiverLiveDataById(receiverId);
    }

    public LiveData<List<Receiver>> getMessengerReceiverList() {
        return mDatabase.receiverDao().getMessengerReceiverList();
    }

    public void updateReceiverIsFavorite(boolean currentIsFavorite, String receiverId) {
        // The stored flag becomes the inverse of the value passed in, so the caller must pass the
        // value it currently shows.
        mExecutors.diskIO().execute(() -> mDatabase.receiverDao().updateIsFavorite(receiverId, !currentIsFavorite));
    }

    // ---- files

    public void updateFileState(Integer fileId, FileState fileState) {
        mExecutors.diskIO().execute(() -> mDatabase.fileDao().updateFileState(fileId, fileState));
    }

    public void insertFile(File file) {
        mExecutors.diskIO().execute(() -> mDatabase.fileDao().insertFile(file));
    }

    public void deleteFile(File file) {
        mExecutors.diskIO().execute(() -> mDatabase.fileDao().delete(file));
    }

    public void deleteByPointIdAndTaskId(String pointId, int taskId) {
        mExecutors.diskIO().execute(() -> mDatabase.fileDao().deleteByPointIdAndTaskId(pointId, taskId));
    }

    public LiveData<List<File>> getFileListByPointId(String pointId) {
        return mDatabase.fileDao().getFileListByPointId(pointId);
    }

    public LiveData<List<File>> getFileListByPointIdAndTaskId2NotEmpty(String pointId) {
        return mDatabase.fileDao().getFileListByPointIdAndTaskId2NotEmpty(pointId);
    }

    public LiveData<List<File>> getFileListByPointIdList(List<String> pointIdList) {
        return mDatabase.fileDao().getFileListByPointIdList(pointIdList);
    }

    // ---- info messages

    /**
     * The info board's top level; the entries of folders come with their folders.
     */
    public LiveData<List<InfoMessage>> getInfoMessageList() {
        // Recomputed on each change of the table; entries marked as in a folder are left out here
        // and reached through their folder.
        return Transformations.map(mDatabase.infoMessageDao().getInfoMessageList(), infoMessages -> {
            List<InfoMessage> topLevel = new ArrayList<>();
            for (InfoMessage infoMessage : infoMessages) {
                if (!infoMessage.isInFolder()) {
                    topLevel.add(infoMessage);
                }
            }
            return topLevel;
        });
    }

    public void updateInfoMessageFileState(InfoMessage infoMessage, FileState fileState) {
        mExecutors.diskIO().execute(() -> mDatabase.infoMessageDao().updateFileState(infoMessage.getId(), fileState));
    }

    public void resetInfoMessageIsNew(Set<String> ids) {
        mExecutors.diskIO().execute(() -> {
            // The host is told only after the database update.
            mDatabase.infoMessageDao().resetIsNew(ids);
            LibraryListenerWrapper.getInstance().onReadInfoMessage();
        });
    }

    // ---- statuses, documentation, traffic

    /**
     * Every status and action pair whose status or action name holds the filter, ignoring case.
     */
    public LiveData<List<StatusAction>> getStatusActionList(String filter) {
        // Lower-cased once with the device locale. A null filter becomes "", which every name
        // contains, so all pairs are returned. Example: "dr" matches a status "Driving" or an
        // action "Drop".
        String lowerFilter = StringUtils.defaultString(filter).toLowerCase(Locale.getDefault());
        // Recomputed whenever mStatuses changes: after account info that carries statuses, and
        // when the session is cleared, which makes the list empty.
        return Transformations.map(mStatuses, statuses -> {
            List<StatusAction> statusActions = new ArrayList<>();
            for (Status status : statuses) {
                // A status without actions adds nothing, even when its name matches.
                if (status.getActions() == null) {
                    continue;
                }
                for (Action action : status.getActions()) {
                    if (StringUtils.defaultString(status.getName()).toLowerCase(Locale.getDefault()).contains(lowerFilter)
                            || StringUtils.defaultString(action.getName()).toLowerCase(Locale.getDefault()).contains(lowerFilter)) {
                        statusActions.add(new StatusAction(status, action));
                    }
                }
            }
            return statusActions;
        });
    }

    public LiveData<Resource<DocumentationContentResponse>> getDocumentationContent(String itemIds) {
        // Nothing is stored here and a refused authorization is ignored; callers save the content
        // themselves, as DocsListActivity does.
        return new NetworkExecutor<DocumentationContentResponse>(mExecutors, true) {
            @Override
            protected Call<DocumentationContentResponse> createRequest() {
                return mApiRequest.getDocumentationContent(itemIds);
            }

            @Override
            protected void saveRequestResult(DocumentationContentResponse response) {
            }

            @Override
            protected void onAuthorizationFailed() {
            }
        }.asLiveData();
    }

    public LiveData<List<TrafficDay>> getTrafficDayListLiveData(DateRange dateRange) {
        // The range's dates are passed as millisecond bounds.
        return mDatabase.trafficDao().getTrafficDayList(dateRange.getDateFrom().getTime(), dateRange.getDateTo().getTime());
    }
}
