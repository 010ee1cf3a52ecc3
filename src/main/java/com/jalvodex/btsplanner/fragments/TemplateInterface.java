/*
 * Callback for a click on one element, passing its Template.
 */
package com.jalvodex.btsplanner.fragments;

import com.jalvodex.btsplanner.okHttp.entities.Template.Template;

public interface TemplateInterface {

    void onClickOnElement(Template template);
}
