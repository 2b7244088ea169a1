/*
 * Inflates the progress_indicator layout into this frame and keeps a reference to its ProgressBar;
 * in the layout editor init is skipped, so progressBar stays null there.
 */
package com.selvazo.dating.widget.progressIndicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.selvazo.dating.R;

public class ProgressIndicator extends FrameLayout {

    /**
     * Package-private, so other classes in this package can reach the bar directly.
     */
    ProgressBar progressBar;

    public ProgressIndicator(Context context) {
        super(context);
        if (!this.isInEditMode()) {
            this.init(context, null);
        }
    }

    public ProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!this.isInEditMode()) {
            this.init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.progress_indicator, this);
        progressBar = findViewById(R.id.progressBar);
    }
}
