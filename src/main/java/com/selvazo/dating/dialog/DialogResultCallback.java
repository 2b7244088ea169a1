/*
 * A positive click delivers a result of type T; a negative one delivers nothing.
 */
package com.selvazo.dating.dialog;

public interface DialogResultCallback<T> {

    void onDialogPositiveClick(T result);

    void onDialogNegativeClick();
}
