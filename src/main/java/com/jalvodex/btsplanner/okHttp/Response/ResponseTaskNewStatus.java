/*
 * Status reply that echoes its TaskUpdate; RequestService marks that update sent only when updated
 * is true.
 */
package com.jalvodex.btsplanner.okHttp.Response;

import com.jalvodex.btsplanner.okHttp.entities.TaskUpdate;

public class ResponseTaskNewStatus extends AbstractResponse {
    public TaskUpdate taskUpdate;
    public boolean updated;

    public ResponseTaskNewStatus() {
        super(PacketType.taskNewStatus);
    }
}
