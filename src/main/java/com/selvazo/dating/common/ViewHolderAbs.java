/*
 * Base RecyclerView holder whose subclasses fill their item view from a typed item and that item's
 * position.
 */
package com.selvazo.dating.common;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ViewHolderAbs<T> extends RecyclerView.ViewHolder {
    public ViewHolderAbs(View itemView) {
        super(itemView);
    }

    public abstract void bind(T item, int position);
}
