/*
 * Converts a status action to and from code text. Encoding joins the prefix, status code and
 * action code with colons, and decoding looks the codes up in a status list.
 */
package com.jalvodex.message.status;

import com.jalvodex.message.repository.db.entity.StatusAction;
import com.jalvodex.message.repository.net.response.model.Action;
import com.jalvodex.message.repository.net.response.model.Status;

import java.util.List;

public class StatusActionHelper {
    private static final String PREFIX = "#status:";
    private static final String DELIMITER = ":";

    public static String statusActionToStringWithPrefix(StatusAction statusAction) {
        return PREFIX + statusAction.getStatusCode() + DELIMITER + statusAction.getActionCode();
    }

    /**
     * Matches the first colon-separated piece against status codes and the second against that
     * status's action codes, so "S1:A2" finds action A2 of status S1. No match, or any exception
     * such as null input or a single piece, gives null.
     */
    public static StatusAction stringToStatusAction(String s, List<Status> statuses) {
        try {
            String[] codes = s.split(DELIMITER);
            for (Status status : statuses) {
                if (codes[0].equals(status.getCode())) {
                    for (Action action : status.getActions()) {
                        if (codes[1].equals(action.getCode())) {
                            return new StatusAction(status, action);
                        }
                    }
                }
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
}
