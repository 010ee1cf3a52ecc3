/*
 * Base of every server reply. Each subclass passes its fixed PacketType to the constructor, and
 * status and exitCode are exposed read-only through getters for whatever code interprets the
 * reply.
 */
package com.jalvodex.btsplanner.okHttp.Response;

public abstract class AbstractResponse {
    private String status;
    private int exitCode;
    /**
     * Final and set only in the constructor, so a response keeps the type it was created with.
     */
    private final PacketType type;

    public enum PacketType {
        pointList,
        pointSearch,
        pointAdd,
        pointDelete,

        taskList,
        taskAdd,
        taskNewStatus,
        taskRemove,
        taskEdit,

        restAdd,
        templates,
        plannerSettings

    }

    /**
     * Wraps the integer codes 0, 1 and 1099; getValue returns the one given to each constant.
     */
    public enum EXIT_CODE_PHP {
        SUCCESS(0),
        ERROR(1),
        ACCESS_DENIED(1099);
        private final  int value;

        EXIT_CODE_PHP(final  int newValue) {
            value = newValue;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Interface fields are implicitly public static final, so these serve as named status string
     * constants.
     */
    public interface ResponseStatusJavaVRP{
        String CONNECTION_TIMEOUT = "TIMEOUT";
        String AUTHENTICATION_FAILED = "AUTHORIZATION_FAILED";
        String NOT_ALLOWED = "NOT_ALLOWED";
        String BAD_REQUEST = "BAD_REQUEST";
        String AUTHENTICATION_OK = "OK";
        String INTERNAL_ERROR = "OTHER_ERROR";
        String INCOMPATIBLE_APP_VERSION = "INCOMPATIBLE_APP_VERSION";
    }

    public PacketType getType() {
        return type;
    }

    public int getExitCode() {
        return exitCode;
    }

    public String getStatus() {
        return status;
    }

    public AbstractResponse(PacketType type) {
        this.type = type;
    }
}
