/*
 * Reply tagged pointAdd that declares no fields beyond the base status and exit code.
 */
package com.jalvodex.btsplanner.okHttp.Response;

import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.util.ArrayList;

public class ResponsePointAdd extends AbstractResponse {
    public ResponsePointAdd() {
        super(PacketType.pointAdd);
    }

    public ResponsePointAdd(ArrayList<Address> addresses) {
        super(PacketType.pointAdd);
    }
}
