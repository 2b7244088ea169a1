package com.selvazo.dating.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.selvazo.dating.R;

/**
 * Dialog to confirm logout
 */
public class LogoutDialog extends DialogFragment
        implements DialogInterface.OnClickListener {

    // Use this instance of the interface to deliver action events
    private LogoutDialogListener listener;


    /**
     * Create new instance
     *
     * @return LogoutDialog
     */
    public static LogoutDialog newInstance() {

        Bundle args = new Bundle();
        LogoutDialog fragment = new LogoutDialog();
        fragment.setArguments(args);
        return fragment;
    }

    // Override the Fragment.onAttach() method to instantiate the LogoutDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement LogoutDialogListener, or attaching fails.
        try {
            // Instantiate the LogoutDialogListener so we can send events to the host
            listener = (LogoutDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement LogoutDialogListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        return new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.dialog_logout_title))
                .setMessage(getResources().getString(R.string.dialog_logout_text))
                .setPositiveButton(R.string.dialog_logout_ok_button, this)
                .setNegativeButton(R.string.dialog_logout_cancel_button, this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Other button ids are ignored.
        switch (which) {
            case AlertDialog.BUTTON_POSITIVE:
                // Passes this dialog so the host can query or dismiss it.
                listener.onDialogPositiveClick(this);
                break;
            case AlertDialog.BUTTON_NEGATIVE:
                listener.onDialogNegativeClick(this);
                break;
            default:
        }
    }


    /**
     * The activity that creates an instance of this dialog fragment must
     * implement this interface in order to receive event callbacks.
     * Each method passes the DialogFragment in case the host needs to query it.
     */

    public interface LogoutDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }
}
