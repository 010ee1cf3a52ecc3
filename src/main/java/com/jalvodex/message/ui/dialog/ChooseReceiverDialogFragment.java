/*
 * Dialog that shows receivers by name and passes the tapped Receiver object to a listener before
 * closing. newInstance stores the list and the listener in plain fields, replacing a null list
 * with an empty one, and the instance is retained so both survive rotation.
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
import java.util.List;

public class ChooseReceiverDialogFragment extends DialogFragment {

    public interface ChooseReceiverListener {
        void onReceiverClick(Receiver receiver);
    }

    private ChooseReceiverListener chooseReceiverListener;
    private List<Receiver> receiverList;

    public static ChooseReceiverDialogFragment newInstance(List<Receiver> receiverList, ChooseReceiverListener listener) {
        ChooseReceiverDialogFragment f = new ChooseReceiverDialogFragment();
        f.chooseReceiverListener = listener;
        if (receiverList != null) {
            f.receiverList = receiverList;
        } else {
            f.receiverList = new ArrayList<>();
        }

        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Retaining the instance keeps the list and listener fields across rotation, as neither is
        // written to arguments or saved state.
        setRetainInstance(true);
        super.onActivityCreated(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The list lives only in a field, so it is gone when the fragment is restored after the
        // process was killed; an empty list is shown then.
        if (receiverList == null) {
            receiverList = new ArrayList<>();
        }
        // Names are built in list order, so the index the builder reports for a tap selects the
        // same Receiver from receiverList.
        String[] rs = new String[receiverList.size()];

        for (int i = 0; i < receiverList.size(); i++) {
            rs[i] = receiverList.get(i).getName();
        }
        return new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.title_select_recipient)
                .setItems(rs, (dialog, which) -> {
                    if (chooseReceiverListener != null) {
                        chooseReceiverListener.onReceiverClick(receiverList.get(which));
                    }
                    // The listener is optional; with a null one a tap still closes the dialog.
                    dismiss();
                })
                .setNegativeButton(R.string.string_cancel, null)
                .create();
    }
}
