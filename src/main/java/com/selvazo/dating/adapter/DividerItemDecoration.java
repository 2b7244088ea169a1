package com.selvazo.dating.adapter;

import android.content.Context;

/**
 * A divider between list rows; the orientation is LinearLayoutManager's (1 = vertical).
 */
public class DividerItemDecoration extends androidx.recyclerview.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
