/*
 * Prompts for a password and runs an InputCallback only when the entered text matches the stored
 * one. onCreateDialog inflates the input layout and builds an AlertDialog whose button handlers
 * are placeholders. onResume, once the dialog is shown, puts its own click listeners on the real
 * buttons. That way a wrong password shows a toast and keeps the dialog open, instead of
 * AlertDialog dismissing it automatically.
 */
package com.jalvodex.location.ui.settings.password;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.jalvodex.location.R;

public class PasswordDialogFragment extends DialogFragment {

    /**
     * Set only through newInstance and not saved in the arguments, so it is null in an instance
     * the system recreates; in that case OK just dismisses the dialog.
     */
    private InputCallback inputCallback;

    private EditText passwordInput;

    public static PasswordDialogFragment newInstance(InputCallback inputCallback) {
        PasswordDialogFragment fragment = new PasswordDialogFragment();
        fragment.setInputCallback(inputCallback);
        return fragment;
    }

    private void setInputCallback(InputCallback inputCallback){
        this.inputCallback = inputCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View passwordDialogView = factory.inflate(
                R.layout.password_edit_text, null);
        passwordInput = passwordDialogView.findViewById(R.id.editPassword);

        // create() rather than show(), because DialogFragment shows the returned dialog itself.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(passwordDialogView);
        dialog.setTitle(getString(R.string.title_dialog_password));
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel_password),
                (di, i) -> {/*do nothing*/});
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok_password),
                (di, i) -> {/*overridden later*/});

        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focuses the field and forces the soft keyboard open so the user can type at once.
        passwordInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // getButton returns the buttons only after the dialog is shown, which is why they are
        // wired here. A listener set directly on the button view replaces AlertDialog's handler,
        // and so also its automatic dismiss.
        AlertDialog dialog = (AlertDialog) getDialog();
        Button okButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okButton.setOnClickListener(view -> {
            if (inputCallback != null) {
                // On a match the callback runs first, then the keyboard is hidden and the dialog
                // closed; on a mismatch the dialog stays open for another try.
                if (PasswordUtils.checkPassword(requireContext(), passwordInput.getText().toString())) {
                    inputCallback.onCorrectPassword();
                    imm.hideSoftInputFromWindow(passwordInput.getWindowToken(),0);
                    dismiss();
                }
                else {
                    Toast.makeText(requireContext(), R.string.string_wrong_password, Toast.LENGTH_SHORT).show();
                }
            } else {
                dismiss();
            }
        });

        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancel hides the keyboard before dismissing, since it was forced open in this method.
        cancelButton.setOnClickListener(view -> {
            imm.hideSoftInputFromWindow(passwordInput.getWindowToken(),0);
            dismiss();
        });

    }

    /**
     * Implemented by the caller to continue once the password is verified; FragmentSettingsMain
     * uses it to start the tracker settings.
     */
    public interface InputCallback {

        void onCorrectPassword();
    }
}
