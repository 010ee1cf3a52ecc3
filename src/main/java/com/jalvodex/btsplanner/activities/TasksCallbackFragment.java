package com.jalvodex.btsplanner.activities;

import com.jalvodex.btsplanner.okHttp.entities.Task;

import java.util.ArrayList;

/**
 * What the task board tells the child view that shows the day's tasks.
 */
public interface TasksCallbackFragment {
    /**
     * Brings the view back to its first task.
     */
    void scrollToFirst();

    void loadTaskList(ArrayList<Task> taskList);

    void showProgress(boolean isShow);
}
