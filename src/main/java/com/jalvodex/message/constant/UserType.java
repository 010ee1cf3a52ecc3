package com.jalvodex.message.constant;

/**
 * Kind of a receiver. OFFICE and MECHANIC are also pseudo-receivers: their id is the address a
 * message to the office or the mechanic carries in its senderType.
 */
public enum UserType {
    NONE(""),
    OFFICE("office"),
    MECHANIC("mechanic");

    private final String id;

    UserType(String id) {
        this.id = id;
    }

    /**
     * Compare senderType with getId(), not name(). The ids are lower case and the constant names
     * are upper case.
     */
    public String getId() {
        return id;
    }
}
