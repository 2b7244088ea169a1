/*
 * Builds, but does not show, a one-button alert dialog with the given message; the caller shows
 * it.
 */
package com.selvazo.dating.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selvazo.dating.R;
import com.selvazo.datinglib.tools.Log;

/**
 * Creates a simple alert dialog with one button
 */
public class SimpleAlertDialog {

    private final static String TAG = SimpleAlertDialog.class.getSimpleName();

    public static AlertDialog create(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        // The label comes from the ok_button string; a null listener still lets the button dismiss
        // the dialog.
        builder.setPositiveButton(context.getResources().getString(R.string.ok_button), onClickListener);
        Log.d(TAG,"Create");
        return builder.create();
    }
}
