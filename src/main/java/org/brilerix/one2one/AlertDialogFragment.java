/*
 * A yes/no dialog whose title and message come as string ids in the arguments "title" and
 * "message". The answer goes to the activity it is attached to, through AlertDialogListener.
 */
package org.brilerix.one2one;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Callers must put string resource ids under "title" and "message" in the arguments before the
 * dialog is shown, because onCreateDialog reads both with getInt. Both buttons report to the same
 * listener and then close the dialog.
 */
public class AlertDialogFragment extends DialogFragment {

    public interface AlertDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    private AlertDialogListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the dialog is attached if the hosting activity
        // does not implement AlertDialogListener, so the mistake shows when the dialog is added
        // rather than on a click.
        listener = (AlertDialogListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getArguments().getInt("title"))
                .setMessage(getArguments().getInt("message"))
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Passing the fragment itself lets an activity that shows several of these
                        // dialogs tell which one answered.
                        listener.onDialogPositiveClick(AlertDialogFragment.this);
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDialogNegativeClick(AlertDialogFragment.this);
                    }
                })
                .create();
    }
}
