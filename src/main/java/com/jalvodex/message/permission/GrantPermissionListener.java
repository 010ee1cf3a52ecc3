/*
 * Callback for a permission request, with one method for each outcome, granted or denied.
 */
package com.jalvodex.message.permission;

public interface GrantPermissionListener {
    void onGrant();
    void onDeny();
}
