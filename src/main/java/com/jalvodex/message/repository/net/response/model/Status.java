package com.jalvodex.message.repository.net.response.model;

import java.util.List;

/**
 * A work status with the actions that can be reported in it.
 */
public class Status {
    private String code;
    private String name;
    private List<Action> actions;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public List<Action> getActions() {
        return actions;
    }
}
