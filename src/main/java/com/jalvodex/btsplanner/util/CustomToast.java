/*
 * Shows a centered toast built from a custom layout, with an optional half-second vibration. The
 * two methods differ only in which layout they inflate, toast_error or toast_success. Both put the
 * message into that layout's tvMsg text view.
 */
package com.jalvodex.btsplanner.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvodex.btsplanner.R;

public class CustomToast {


    public static void showErrorToast(Activity activity, String msg, int toastLen, boolean vibrate) {

        LayoutInflater inflater = activity.getLayoutInflater();
        View toastView = inflater.inflate(R.layout.toast_error, null);

        TextView text = toastView.findViewById(R.id.tvMsg);
        text.setText(msg);

        // toastLen is passed straight to setDuration, so callers supply the Toast length constant
        // they want, such as Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        Toast toast = new Toast(activity);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(toastLen);
        toast.show();

        if(vibrate){
            // The vibrator service lookup can yield null; in that case vibration is skipped and
            // the already shown toast is unaffected. The 500 is milliseconds.
            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(500);
            }
        }
    }

    public static void showSuccessToast(Activity activity, String msg, int toastLen, boolean vibrate) {

        LayoutInflater inflater = activity.getLayoutInflater();
        // Same flow as showErrorToast; only the inflated layout differs.
        View toastView = inflater.inflate(R.layout.toast_success, null);

        TextView text = toastView.findViewById(R.id.tvMsg);
        text.setText(msg);

        Toast toast = new Toast(activity);
        toast.setView(toastView);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(toastLen);
        toast.show();

        if(vibrate){
            Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.vibrate(500);
            }
        }
    }
}
