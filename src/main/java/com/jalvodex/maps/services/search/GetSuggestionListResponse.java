/*
 * Gson target for the autocomplete reply: an exit code, a status, and the AddressItem predictions,
 * which start as an empty list.
 */
package com.jalvodex.maps.services.search;

import com.jalvodex.maps.services.search.model.AddressItem;

import java.util.ArrayList;

public class GetSuggestionListResponse {

    public float exitCode;

    public Response response;

    public static class Response {

        public String status;

        public ArrayList<AddressItem> predictions = new ArrayList<>();
    }
}
