/*
 * Dialog that lists the phone numbers of one receiver and hands the tapped number to a listener
 * before closing. newInstance sets the receiver and the listener as plain fields, and the instance
 * is retained so they survive rotation. Item labels are built for each number, while the callback
 * gets the raw number from the same index.
 */
package com.jalvodex.message.ui.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalvodex.message.R;
import com.jalvodex.message.repository.db.entity.Receiver;

import java.util.ArrayList;

public class ChoosePhoneDialogFragment extends DialogFragment {

    private ChoosePhoneListener choosePhoneListener;
    private Receiver receiver;

    public static ChoosePhoneDialogFragment newInstance(Receiver receiver, ChoosePhoneListener choosePhoneListener) {
        ChoosePhoneDialogFragment f = new ChoosePhoneDialogFragment();
        f.choosePhoneListener = choosePhoneListener;
        f.receiver = receiver;
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Retaining keeps the receiver and listener fields across rotation, since neither is
        // stored in arguments or in saved state.
        setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A null receiver is treated like one with no phones.
        final ArrayList<String> phoneList = receiver != null ? receiver.getPhoneList() : new ArrayList<>();

        if (phoneList.isEmpty()) {
            dismiss();
        }

        // Labels map one-to-one by index to phoneList, which the click handler relies on. Two
        // fixed numbers get a fixed prefix, so +375000000001 is shown as "ОФИС_SMS_1
        // (+375000000001)"; all other numbers are shown as they are.
        String[] cs = new String[phoneList.size()];
        for (int i = 0; i < phoneList.size(); i++) {
            switch (phoneList.get(i)) {
                case "+375000000001":
                    cs[i] = "ОФИС_SMS_1" + " (" + phoneList.get(i) + ")";
                    break;
                case "+375000000003":
                    cs[i] = "ОФИС_SMS_3" + " (" + phoneList.get(i) + ")";
                    break;
                default:
                    cs[i] = phoneList.get(i);
                    break;
            }

        }

        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_send_sms)
                .setItems(cs, (dialog, which) -> {
                    if (choosePhoneListener != null) {
                        choosePhoneListener.onPhoneClick(phoneList.get(which));
                    }
                    dismiss();
                })
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }

    public interface ChoosePhoneListener {
        void onPhoneClick(String phone);
    }
}
