/*
 * Callback for an element click, passing cargoStatusName and an ID.
 */
package com.jalvodex.btsplanner.fragments;

public interface TemplateListInterface {

    void onClickOnElement(String cargoStatusName,int ID);
}
