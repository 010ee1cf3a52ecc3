/*
 * Gson target for the geocoding reply; only wrap[0].place is read.
 */
package com.jalvodex.maps.services.geocode;

import java.util.ArrayList;

public class ReverseGeocodeResponse {

    public ArrayList<Place> wrap;

    public static class Place {
        public String place;
    }

}
