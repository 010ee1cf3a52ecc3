/*
 * Reply tagged pointDelete that declares no fields beyond the base status and exit code.
 */
package com.jalvodex.btsplanner.okHttp.Response;

import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.util.ArrayList;

public class ResponsePointDelete extends AbstractResponse {
    public ResponsePointDelete() {
        super(PacketType.pointDelete);
    }

    public ResponsePointDelete(ArrayList<Address> addresses) {
        super(PacketType.pointDelete);
    }
}
