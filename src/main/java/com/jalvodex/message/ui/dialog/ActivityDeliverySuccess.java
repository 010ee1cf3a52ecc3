/*
 * Shows a title-less dialog on a transparent background over an otherwise empty activity, and ends
 * the activity whenever the dialog goes away, whether by the close button, a back press or a touch
 * outside.
 */
package com.jalvodex.message.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvodex.message.R;

public class ActivityDeliverySuccess extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        showDialog();
    }

    private void showDialog() {
        Dialog alertDialog = new Dialog(this);
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.dialog_delivery_success);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setCancelable(true);

        // Back presses and outside touches, allowed by the cancelable flag, end up here, so the
        // host activity never stays open without its dialog.
        alertDialog.setOnDismissListener(dialog -> {
            finish();
        });
        alertDialog.findViewById(R.id.bt_close).setOnClickListener(v -> {
            finish();
        });
        alertDialog.show();


    }
}
