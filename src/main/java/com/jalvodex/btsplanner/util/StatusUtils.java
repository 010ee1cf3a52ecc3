/*
 * Turns an integer task status code into what the UI shows for it (a label, an action label, an
 * icon and a color) and into the next code a task moves to, either by moving forward or by
 * cancelling. Every method is a stateless switch over the same set of codes, so a new code has to
 * be added to each method that should handle it. Unknown codes fall back to an empty string, the
 * "new" icon and color, or 0.
 */
package com.jalvodex.btsplanner.util;

import android.content.Context;

import com.jalvodex.btsplanner.R;
import com.jalvodex.btsplanner.okHttp.entities.Task;

/**
 * Maps status codes (0, 30, 50, 60, 70) to their strings, icons, colors and transitions.
 */
public abstract class StatusUtils {

    /**
     * Returns the label for the action that moves a task out of the given status.
     * COMPLETED_SUCCESS and unknown codes have no action and return an empty string.
     */
    public static String getStatusNextString(Context context, int currentStatus) {
        switch (currentStatus) {
            case Task.Status.ARRIVED:
                return context.getString(R.string.status_work_action_end);
            case Task.Status.COMPLETED_ON_THE_WAY:
                return context.getString(R.string.status_cancel_action);
            case 0:
                return context.getString(R.string.status_new_action);
            case Task.Status.COMPLETED_CANCEL:
                return context.getString(R.string.status_cancel_action);
            default:
                return "";
        }
    }

    /**
     * Returns the display name of the current status. An unknown code returns an empty string
     * rather than throwing.
     */
    public static String getStatusName(Context context, int currentStatus) {
        switch (currentStatus) {
            case Task.Status.ARRIVED:
                return context.getString(R.string.status_work);
            case Task.Status.COMPLETED_ON_THE_WAY:
                return context.getString(R.string.status_complete_on_way);
            case Task.Status.COMPLETED_CANCEL:
                return context.getString(R.string.status_complete_cancel);
            case Task.Status.COMPLETED_SUCCESS:
                return context.getString(R.string.status_success);
            case 0:
                return context.getString(R.string.status_new);
            default:
                return "";
        }
    }

    /**
     * The default branch uses the same icon as 0, so any unrecognised code is drawn as a new task.
     */
    public static int getStatusIcon(int status) {
        switch (status) {
            case Task.Status.ARRIVED:
                return R.drawable.ic_status_work;
            case Task.Status.COMPLETED_ON_THE_WAY:
                return R.drawable.ic_status_cancel;
            case Task.Status.COMPLETED_CANCEL:
                return R.drawable.ic_status_cancel;
            case Task.Status.COMPLETED_SUCCESS:
                return R.drawable.ic_status_success;
            case 0:
                return R.drawable.ic_status_new;
            default:
                return R.drawable.ic_status_new;
        }
    }

    /**
     * Colors are resolved through the Context's resources each call, and unknown codes get the
     * same color as status 0.
     */
    public static int getStatusColor(Context context, int status) {
        switch (status) {
            case 0:
                return context.getResources().getColor(R.color.status_new);
            case Task.Status.ARRIVED:
                return context.getResources().getColor(R.color.status_work);
            case Task.Status.COMPLETED_ON_THE_WAY:
                return context.getResources().getColor(R.color.status_cancel);
            case Task.Status.COMPLETED_CANCEL:
                return context.getResources().getColor(R.color.status_cancel);
            case Task.Status.COMPLETED_SUCCESS:
                return context.getResources().getColor(R.color.status_success);
            default:
                return context.getResources().getColor(R.color.status_new);
        }
    }

    /**
     * Forward transition: 0, COMPLETED_ON_THE_WAY and COMPLETED_CANCEL all go to ARRIVED, and
     * ARRIVED goes to COMPLETED_SUCCESS. COMPLETED_SUCCESS and any unknown code return 0.
     */
    public static int getStatusNext(int currentStatus) {
        switch (currentStatus) {
            case 0:
            case Task.Status.COMPLETED_ON_THE_WAY:
            case Task.Status.COMPLETED_CANCEL:
                return Task.Status.ARRIVED;
            case Task.Status.ARRIVED:
                return Task.Status.COMPLETED_SUCCESS;
            default:
                return 0;
        }
    }

    /**
     * Cancel transition, which depends on how far the task has got: cancelling from 0 gives
     * COMPLETED_CANCEL and cancelling from ARRIVED gives COMPLETED_ON_THE_WAY. Any other status
     * returns 0.
     */
    public static int getCancelStatus(int currentStatus) {
        switch (currentStatus) {
            case 0:
                return Task.Status.COMPLETED_CANCEL;
            case Task.Status.ARRIVED:
                return Task.Status.COMPLETED_ON_THE_WAY;
            default:
                return 0;
        }
    }
}
