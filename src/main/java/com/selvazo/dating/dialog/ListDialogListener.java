/*
 * Receives the position of the item chosen in a list dialog.
 */
package com.selvazo.dating.dialog;

public interface ListDialogListener {

    void onClick(int position);

}
