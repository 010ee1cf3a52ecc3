package com.jalvodex.message.repository.net.response.model;

/**
 * An action the user can report within a work status.
 */
public class Action {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
