package com.jalvodex.message.repository.net.response;

/**
 * Base for the documentation server's responses: status 0 is success, 1 an error described by
 * message (see ServerResponseStatus).
 */
public abstract class AbstractServerResponse {

    private int status;

    private String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
