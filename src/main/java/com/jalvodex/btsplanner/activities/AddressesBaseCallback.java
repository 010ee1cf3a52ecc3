package com.jalvodex.btsplanner.activities;

import com.jalvodex.btsplanner.okHttp.entities.Address;

/**
 * What the address views (list, map) ask of the address screen that hosts them.
 */
public interface AddressesBaseCallback {
    void startNewAddressActivity();

    /**
     * Asks the address screen to load the points again.
     */
    void updateAddressList();

    void onAddressClick(Address address);

    void removeAddress(Address address);
}
