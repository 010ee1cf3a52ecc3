package com.jalvodex.maps.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.jalvodex.maps.R;

/**
 * Shows a message with OK and Cancel and reports the click to the parent fragment if there is one,
 * otherwise to the hosting activity. Whichever receives it must implement NoticeDialogListener or
 * the click throws ClassCastException.
 */
public class SimpleDialogFragment extends DialogFragment {

    public static final String KEY_DIALOG_MESSAGE = "dialog_message";

    public static SimpleDialogFragment newInstance(String messageText) {
        SimpleDialogFragment fragment = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_MESSAGE, messageText);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();

        String messageText = null;
        // Without arguments the dialog is built with a null message.
        if (getArguments() != null)
            messageText = getArguments().getString(KEY_DIALOG_MESSAGE);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        // Add action buttons
        builder.setPositiveButton(R.string.string_ok, (dialog, id) -> {
            // Checked when the click happens, not when the dialog is built, so the dialog must be
            // shown from the child fragment manager for a fragment host to receive it.
            if (getParentFragment() != null) {
                // we are triggered by a fragment so send the response to the fragment, not to the activity
                ((NoticeDialogListener)getParentFragment()).onPositiveButtonClick();
            } else {
                ((NoticeDialogListener)requireActivity()).onPositiveButtonClick();
            }
        });
        builder.setNegativeButton(R.string.string_cancel, (dialog, id) -> {
            if (getParentFragment() != null) {
                // we are triggered by a fragment so send the response to the fragment, not to the activity
                ((NoticeDialogListener)getParentFragment()).onNegativeButtonClick();
            } else {
                ((NoticeDialogListener)requireActivity()).onNegativeButtonClick();
            }
        });
        builder.setMessage(messageText);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public interface NoticeDialogListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }
}
