/*
 * Reply tagged taskEdit that declares no fields beyond the base class.
 */
package com.jalvodex.btsplanner.okHttp.Response;

public class ResponseTaskEdit extends AbstractResponse{
    public ResponseTaskEdit() {
        super(PacketType.taskEdit);
    }
}
