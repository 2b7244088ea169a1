/*
 * Shows a busy indicator while other content loads. The full-screen flag travels from newInstance
 * through the arguments bundle, is read in onCreate and saved in onSaveInstanceState. When state
 * is restored, onCreateView reads it again before stretching the indicator's frame to fill its
 * parent.
 */
package com.selvazo.dating.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selvazo.dating.R;

/**
 * Шаблон фрагмента с индикатором
 */
public class DummyFragment extends FragmentAbs  {

    /**
     * Used both as the arguments key and as the saved-state key.
     */
    public static final String ARG_FULL_SCREEN = "com.stem2love.dating.DummyFragment.fullScreen";

    private boolean fullScreen = false;

    public static DummyFragment  newInstance(boolean fullScreen) {

        Bundle args = new Bundle();
        args.putBoolean(ARG_FULL_SCREEN, fullScreen);
        DummyFragment fragment = new DummyFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            fullScreen = getArguments().getBoolean(ARG_FULL_SCREEN);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_FULL_SCREEN, fullScreen);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                          @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Without a container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }

        // Saved state takes precedence over the arguments read in onCreate.
        if (savedInstanceState != null) {
            fullScreen = savedInstanceState.getBoolean(ARG_FULL_SCREEN);
        }
        View rootView = inflater.inflate(R.layout.fragment_dummy_indicator, container, false);
        FrameLayout frameLayout = rootView.findViewById(R.id.flDummy);
        // When false, the frame keeps the size set in the layout file; when true, both dimensions
        // become MATCH_PARENT.
        if(fullScreen) {
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            frameLayout.setLayoutParams (layoutParams);
        }
        // Start busy indication
        ProgressBar progressBar = rootView.findViewById(R.id.progressBarBusy);
        // Set explicitly so the spinner shows whatever visibility the layout declares.
        progressBar.setVisibility(View.VISIBLE);
        return rootView;
    }
}
