/*
 * Wraps a Retrofit outcome into one object holding an HTTP-like code, the body on success or an
 * error message otherwise. Callers test isSuccessful before reading body.
 */
package com.jalvodex.message.repository.net.retrofit;

import com.jalvodex.logger.Logger;

import java.io.IOException;

import retrofit2.Response;

public class ApiResponse<T> {

    public int code;
    public String errorMessage;
    public T body;

    /**
     * A failure with no HTTP response is given code 500, so isSuccessful returns false.
     * errorMessage is null if the throwable has no message.
     */
    public ApiResponse(Throwable error) {
        code = 500;
        body = null;
        errorMessage = error.getMessage();
    }

    public ApiResponse(Response<T> response) {
        code = response.code();
        if (response.isSuccessful()) {
            body = response.body();
            errorMessage = null;
        } else {
            // Prefers the server's error body text and falls back to the HTTP status message when
            // that text is missing, blank or unreadable.
            String message = null;
            if (response.errorBody() != null) {
                try {
                    message = response.errorBody().string();
                } catch (IOException ignore) {
                    Logger.e(ApiResponse.class.getName(), "error while parsing response");
                }
            }
            if (message == null || message.trim().length() == 0) {
                message = response.message();
            }
            errorMessage = message;
            body = null;
        }
    }

    /**
     * Tests only the code, so a 2xx reply with a null body still counts as success.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
