/*
 * Integer status codes: 0 means success and 1 means error.
 */
package com.jalvodex.message.repository.net.response.model;

@SuppressWarnings("WeakerAccess")
public class ServerResponseStatus {
    public final static int SUCCESS = 0;
    public final static int ERROR = 1;
}
