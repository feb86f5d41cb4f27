package net.calneno.modified_pis;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * Message dialog with an OK button. Callers pass the message as the fragment tag:
 * new DialogBox().show(getFragmentManager(), "Please Enter Latitude Degree").
 */
public class DialogBox extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(getTag())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
