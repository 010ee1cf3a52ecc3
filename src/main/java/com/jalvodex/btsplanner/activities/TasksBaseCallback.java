package com.jalvodex.btsplanner.activities;

import com.jalvodex.btsplanner.okHttp.entities.Task;

/**
 * What the day's child views (list, grid, map) ask of the task board that owns them.
 */
public interface TasksBaseCallback {
    void startActivityTaskEdit(Task task);

    void startNewTaskActivity();

    void startNewRestActivity();

    /**
     * Asks the board to load the day's tasks again.
     */
    void updateTaskList();

    void rescheduleTask(Task task);

    void changeTask(Task task);

    void removeTask(Task task);
}
