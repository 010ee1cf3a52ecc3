/*
 * Reply tagged taskRemove that declares no fields beyond the base class.
 */
package com.jalvodex.btsplanner.okHttp.Response;

public class ResponseTaskRemove extends AbstractResponse {
    public ResponseTaskRemove() {
        super(PacketType.taskRemove);
    }
}
