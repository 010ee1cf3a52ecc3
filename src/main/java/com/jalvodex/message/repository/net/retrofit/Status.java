/*
 * Six states a request outcome can take, from SUCCESS to DUMMY_STATUS.
 */
package com.jalvodex.message.repository.net.retrofit;

public enum Status {
    SUCCESS, ERROR, LOADING, AUTHORIZATION_FAILED, NO_INTERNET, DUMMY_STATUS
}
