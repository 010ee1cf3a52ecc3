package com.jalvodex.message.repository.net.response;

/**
 * The account info plus the session: the token of this login and the user's id and login.
 */
public class LoginResponse extends AccountInfoResponse {

    private String token;

    private String userId;

    private String login;

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public String getLogin() {
        return login;
    }
}
