/*
 * Six outcome kinds a response can report, from OK to WRONG_REQUEST.
 */
package com.jalvodex.message.repository.net.response.model;

public enum ResponseStatus {
    OK, AUTHORIZATION_FAILED, USER_NOT_FOUND, ERROR, TIMEOUT, WRONG_REQUEST
}
