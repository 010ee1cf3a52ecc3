package com.jalvodex.message.repository.net.retrofit;

/**
 * The state of a server call as the screens observe it: its status, the response once it came,
 * and an error text.
 */
public class Resource<T> {

    public final Status status;
    public final T data;
    public final String message;

    private Resource(Status status, T data, String message) {
        this.status = status;
        this.data = data;
        this.message = message;
    }

    public static <T> Resource<T> loading() {
        return new Resource<>(Status.LOADING, null, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, data, null);
    }

    public static <T> Resource<T> error(String message) {
        return new Resource<>(Status.ERROR, null, message);
    }

    public static <T> Resource<T> authorizationFailed() {
        return new Resource<>(Status.AUTHORIZATION_FAILED, null, null);
    }

    public static <T> Resource<T> noInternet() {
        return new Resource<>(Status.NO_INTERNET, null, null);
    }
}
