package com.jalvodex.btsplanner.activities;

import com.jalvodex.btsplanner.okHttp.entities.Template.Template;

/**
 * The task form as the task card sees it: the filled-in template, or null when a required item
 * is missing.
 */
public interface TasksTemplateCallback {
    /**
     * Callers must check for null before using the form.
     */
    Template getTemplate();
}
