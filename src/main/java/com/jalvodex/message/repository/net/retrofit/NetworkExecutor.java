/*
 * Runs one Retrofit call on the network executor as soon as an instance is constructed, turns the
 * outcome into a Resource and, when asked, publishes it through LiveData. Subclasses build the
 * request in createRequest, persist successful bodies in saveRequestResult and react to failures
 * through hooks. Apart from the abstract onAuthorizationFailed, the failure hooks fall back to
 * onError by default.
 */
package com.jalvodex.message.repository.net.retrofit;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.jalvodex.logger.Logger;
import com.jalvodex.message.repository.AppExecutors;
import com.jalvodex.message.repository.net.response.AbstractResponse;
import com.jalvodex.message.repository.net.response.AbstractServerResponse;
import com.jalvodex.message.repository.net.response.model.ServerResponseStatus;

import retrofit2.Call;
import retrofit2.Response;

public abstract class NetworkExecutor<T> {

    private final AppExecutors appExecutors;

    /**
     * Stays null when the constructor gets needLiveData false, in which case postValue silently
     * drops every state.
     */
    private MutableLiveData<Resource<T>> result;

    protected NetworkExecutor(AppExecutors appExecutors, boolean needLiveData) {
        this.appExecutors = appExecutors;
        if (needLiveData) {
            result = new MutableLiveData<>();
            // postValue rather than setValue, because the worker thread later posts through the
            // same helper from off the main thread.
            postValue(Resource.loading());
        }
        // The fetch starts from inside this constructor, before any subclass constructor body
        // runs; createRequest is then called on the networkIO thread.
        fetchFromNetwork();
    }

    private void postValue(Resource<T> value) {
        if (result != null) {
            result.postValue(value);
        }
    }

    private void fetchFromNetwork() {
        appExecutors.networkIO().execute(() -> {
            ApiResponse<T> apiResponse;
            Call<T> call = null;
            try {
                call = createRequest();
                Response<T> response = call.execute();
                apiResponse = new ApiResponse<>(response);
            } catch (Exception e) {
                apiResponse = new ApiResponse<>(e);
                // Logs the request URL with any "password" query parameter stripped; if
                // createRequest itself threw, call is still null and only the exception is logged.
                Logger.e(NetworkExecutor.class.getName(), (call != null ? call.request().url().newBuilder().removeAllQueryParameters("password").build() + "\n" : "") + e);
            }
            // Whatever ApiResponse does not report as successful goes to onFetchFailed and is
            // posted as noInternet.
            if (apiResponse.isSuccessful()) {
                T responseBody = apiResponse.body;
                // A body that is neither response type, or a status the switch does not list,
                // posts nothing, so observers keep the loading state.
                if (responseBody instanceof AbstractResponse) {
                    AbstractResponse abstractResponse = (AbstractResponse) responseBody;
                    Resource<T> errorResource = null;
                    switch (abstractResponse.getStatus()) {
                        case OK:
                            // Saving before posting success means observers reacting to success
                            // can read the stored data.
                            saveRequestResult(responseBody);
                            postValue(Resource.success(responseBody));
                            break;
                        case AUTHORIZATION_FAILED:
                            onAuthorizationFailed();
                            // Authorization failure gets its own resource kind; the other error
                            // statuses carry the enum name as the message, e.g. "TIMEOUT".
                            errorResource = Resource.authorizationFailed();
                            break;
                        case USER_NOT_FOUND:
                            onUserNotFound();
                            errorResource = Resource.error(abstractResponse.getStatus().name());
                            break;
                        case ERROR:
                            onError();
                            errorResource = Resource.error(abstractResponse.getStatus().name());
                            break;
                        case TIMEOUT:
                            onTimeout();
                            errorResource = Resource.error(abstractResponse.getStatus().name());
                            break;
                        case WRONG_REQUEST:
                            onWrongRequest();
                            errorResource = Resource.error(abstractResponse.getStatus().name());
                            break;
                    }
                    if (errorResource != null) {
                        postValue(errorResource);
                    }
                } else if (responseBody instanceof AbstractServerResponse) {
                    AbstractServerResponse abstractServerResponse = (AbstractServerResponse) responseBody;
                    switch (abstractServerResponse.getStatus()) {
                        case ServerResponseStatus.SUCCESS:
                            saveRequestResult(responseBody);
                            postValue(Resource.success(responseBody));
                            break;
                        case ServerResponseStatus.ERROR:
                            onError();
                            postValue(Resource.error(abstractServerResponse.getMessage()));
                            break;
                    }
                }
            } else {
                onFetchFailed();
                postValue(Resource.noInternet());
            }
        });
    }

    /**
     * Throws unless the instance was built with needLiveData true or given a target through
     * setResult.
     */
    public LiveData<Resource<T>> asLiveData() {
        if (result == null) {
            throw new IllegalStateException("You need call class constructor with parameter needLiveData = true to use it");
        }
        return result;
    }

    protected abstract Call<T> createRequest();

    @SuppressWarnings("EmptyMethod")
    protected abstract void saveRequestResult(T response);

    protected abstract void onAuthorizationFailed();

    /**
     * Overriding onError alone therefore covers user-not-found, timeout, wrong-request and fetch
     * failure.
     */
    protected void onUserNotFound() {
        onError();
    }

    protected void onTimeout() {
        onError();
    }

    protected void onWrongRequest() {
        onError();
    }

    protected void onError() {
    }

    protected void onFetchFailed() {
        onError();
    }

    /**
     * The fetch is already running when this can be called, so states posted earlier, such as
     * loading, went to the previous target or were dropped.
     */
    public void setResult(MutableLiveData<Resource<T>> result) {
        this.result = result;
    }

    public MutableLiveData<Resource<T>> getResult() {
        return result;
    }
}
