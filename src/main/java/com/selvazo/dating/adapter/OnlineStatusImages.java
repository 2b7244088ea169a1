/*
 * Maps offline and online presence to the platform's built-in status drawables.
 */
package com.selvazo.dating.adapter;

public final class OnlineStatusImages {

    public final static int OFFLINE = android.R.drawable.presence_offline;
    public final static int ONLINE = android.R.drawable.presence_online;
}
