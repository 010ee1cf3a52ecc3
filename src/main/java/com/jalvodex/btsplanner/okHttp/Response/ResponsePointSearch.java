/*
 * Reply tagged pointSearch with the same points and totalCount shape as the point list. The list
 * constructor sets points, while the no-argument one leaves it null.
 */
package com.jalvodex.btsplanner.okHttp.Response;

import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.util.ArrayList;

public class ResponsePointSearch extends AbstractResponse {

    public int totalCount;
    public ArrayList<Address> points;

    public ResponsePointSearch() {
        super(PacketType.pointSearch);
    }

    public ResponsePointSearch(ArrayList<Address> addresses) {
        super(PacketType.pointSearch);
        points = addresses;
    }
}
