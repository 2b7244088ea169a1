/*
 * Displays an error title and subtitle with a retry button. The texts arrive through the arguments
 * bundle, survive recreation via onSaveInstanceState and are applied in onCreateView. setTitle and
 * setSubtitle change them later by touching the views directly, so they must run only after
 * onCreateView has assigned tvTitle and tvSubTitle. Retry clicks go to whatever listener was
 * registered with setOnRetryListener.
 */
package com.selvazo.dating.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.selvazo.dating.R;

/**
 * Fragment with error message
 */
public class ErrorFragment extends Fragment {

    // Аргументы
    public static final String ARG_TITLE = "com.stem2love.dating.ErrorFragment.title";
    public static final String ARG_SUB_TITLE = "com.stem2love.dating.ErrorFragment.subtitle";

    public interface RetryListener {
        void onRetry();
    }

    private TextView tvTitle;
    private TextView tvSubTitle;
    private String title;
    private String subtitle;
    /**
     * Not saved with the instance state, so after recreation it stays null until set again, and
     * retry clicks are ignored until then.
     */
    private RetryListener retryListener;

    public static ErrorFragment newInstance(String title, String subtitle) {

        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_SUB_TITLE, subtitle);
        ErrorFragment fragment = new ErrorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            subtitle = getArguments().getString(ARG_SUB_TITLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(ARG_TITLE, title);
        outState.putString(ARG_SUB_TITLE, subtitle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                          @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // No container means no view is built, and the setters then have no views to update.
        if (container == null) {
            return null;
        }

        if (savedInstanceState != null) {
            title = savedInstanceState.getString(ARG_TITLE);
            subtitle = savedInstanceState.getString(ARG_SUB_TITLE);
        }
        View rootView = inflater.inflate(R.layout.fragment_error, container, false);

        tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        // Only null hides the view here: an empty string shows a visible but blank title, whereas
        // setTitle hides it on null or empty.
        if (title == null) {
            tvTitle.setVisibility(View.GONE);
        }
        else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        tvSubTitle = rootView.findViewById(R.id.tvSubTitle);
        if (subtitle == null) {
            tvSubTitle.setVisibility(View.GONE);
        }
        else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subtitle);
        }
        Button btnRetry = rootView.findViewById(R.id.btnRetry);
        // The listener is looked up at click time, so one set after the view exists still receives
        // clicks.
        btnRetry.setOnClickListener(view -> {
            if (retryListener != null) {
                retryListener.onRetry();
            }
        });

        return rootView;
    }

    public void setTitle(String title) {
        this.title = title;
        // TextUtils.isEmpty treats null and "" alike, so setTitle("") hides the title.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        }
        else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

    }

    /**
     * Same rule as setTitle, applied to the subtitle view.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (TextUtils.isEmpty(subtitle)) {
            tvSubTitle.setVisibility(View.GONE);
        }
        else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subtitle);
        }
    }

    public void setOnRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }
}
