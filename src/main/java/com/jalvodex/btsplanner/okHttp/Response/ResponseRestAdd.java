/*
 * Reply tagged restAdd that declares no fields beyond the base class.
 */
package com.jalvodex.btsplanner.okHttp.Response;

public class ResponseRestAdd extends AbstractResponse {
    public ResponseRestAdd() {
        super(PacketType.restAdd);
    }
}
