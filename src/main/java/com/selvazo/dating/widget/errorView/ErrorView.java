/*
 * Error panel with a title, a subtitle and a retry button, built from the error_view layout. Each
 * text setter hides its text view when given null or empty text and shows it otherwise. Retry
 * clicks go to the listener passed to setOnRetryListener and do nothing while none is set.
 */
package com.selvazo.dating.widget.errorView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvazo.dating.R;

public class ErrorView extends LinearLayout {

    private View rootView;
    private TextView tvTitle;
    private TextView tvSubTitle;

    private String title;
    private String subtitle;

    private RetryListener retryListener;

    public ErrorView(Context context) {
        super(context);
        init(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // inflate attaches the layout to this view and returns this view, so rootView is the
        // ErrorView itself.
        rootView = inflate(context, R.layout.error_view, this);

        tvTitle = rootView.findViewById(R.id.tvTitle);
        tvSubTitle = rootView.findViewById(R.id.tvSubTitle);

        Button btnRetry = rootView.findViewById(R.id.btnRetry);
        // The listener field is read at click time, so a listener set or replaced after init still
        // gets the click.
        btnRetry.setOnClickListener((v) -> {
            if (retryListener != null)
                retryListener.onRetry();
        });
    }

    public void setTitle(String title) {
        this.title = title;
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        if (TextUtils.isEmpty(subtitle)) {
            tvSubTitle.setVisibility(View.GONE);
        } else {
            tvSubTitle.setVisibility(View.VISIBLE);
            tvSubTitle.setText(subtitle);
        }
    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /**
     * Implemented by the owner to repeat whatever failed when the button is pressed.
     */
    public interface RetryListener {

        void onRetry();
    }
}
