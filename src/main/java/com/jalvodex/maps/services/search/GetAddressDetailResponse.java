/*
 * Gson target for the place-detail reply that SearchService reads: an exit code, a status string,
 * and a latitude and longitude nested under result, geometry and location.
 */
package com.jalvodex.maps.services.search;

import java.io.Serializable;

public class GetAddressDetailResponse implements Serializable {

    public float exitCode;

    public Response response;

    public static class Response {

        public String status;

        public Result result;

        public static class Result {
            public static class Geometry {

                public Location location;

                public static class Location {

                    public float lat;

                    public float lng;
                }
            }

            public Geometry geometry;
        }
    }
}
