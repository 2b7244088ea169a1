/*
 * Gives every subclass one shared Handler bound to the main looper, for posting work onto the UI
 * thread.
 */
package com.selvazo.dating.fragment;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

/**
 * Base fragment
 */

public abstract class FragmentAbs extends Fragment {


    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Getter
     *
     * @return UI handler
     */
    public static Handler getHandler() {
        return handler;
    }

}
