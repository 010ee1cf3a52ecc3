/*
 * Reply tagged pointList; on success RequestService stores its points through
 * DBUtils.updatePointList. The list constructor sets points, while the no-argument one leaves it
 * null.
 */
package com.jalvodex.btsplanner.okHttp.Response;

import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.util.ArrayList;

public class ResponsePointList extends AbstractResponse {

    public int totalCount;
    public ArrayList<Address> points;

    public ResponsePointList() {
        super(PacketType.pointList);
    }

    public ResponsePointList(ArrayList<Address> addresses) {
        super(PacketType.pointList);
        points = addresses;
    }
}
