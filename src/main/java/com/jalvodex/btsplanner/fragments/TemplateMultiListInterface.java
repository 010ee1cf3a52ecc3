/*
 * Declares one callback that an implementer receives with a StringBuffer of selected ids and an
 * int task id.
 */
package com.jalvodex.btsplanner.fragments;

public interface TemplateMultiListInterface {
    void onClickOnElement(StringBuffer selectItemsId, int idTask);
}
