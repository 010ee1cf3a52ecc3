package com.jalvodex.btsplanner.activities;

import com.jalvodex.btsplanner.okHttp.entities.Address;

import java.util.ArrayList;

/**
 * What the address screen tells the view that shows the points.
 */
public interface AddressCallbackFragment {
    /**
     * Brings the view back to its first point.
     */
    void scrollToFirst();

    void loadAddressList(ArrayList<Address> addressList);

    void showProgress(boolean show);
}
