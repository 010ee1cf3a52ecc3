/*
 * Reply tagged taskAdd that declares no fields beyond the base class.
 */
package com.jalvodex.btsplanner.okHttp.Response;

public class ResponseTaskAdd extends AbstractResponse{
    public ResponseTaskAdd() {
        super(PacketType.taskAdd);
    }
}
