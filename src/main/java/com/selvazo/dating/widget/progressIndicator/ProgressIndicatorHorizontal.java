/*
 * Horizontal progress bar with an optional description and two percentage labels, built from the
 * progress_indicator_horizontal layout. init reads the description attribute; setProgress turns a
 * fraction into a whole percentage and pushes the same value to the bar and both labels.
 */
package com.selvazo.dating.widget.progressIndicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import com.selvazo.dating.R;

public class ProgressIndicatorHorizontal extends FrameLayout {

    private AppCompatTextView progressDescription;
    private ProgressBar progressBar;
    private AppCompatTextView progressPercent;
    private AppCompatTextView progressPercentOfOneHundred;

    public ProgressIndicatorHorizontal(Context context) {
        super(context);
        // In the layout editor init is skipped, so all child view fields stay null there.
        if (!this.isInEditMode()) {
            this.init(context, null);
        }
    }

    public ProgressIndicatorHorizontal(Context context, AttributeSet attrs){
        super(context, attrs);
        if (!this.isInEditMode()) {
            this.init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        View view = inflate(context, R.layout.progress_indicator_horizontal, this);
        progressDescription = view.findViewById(R.id.progressDescription);
        progressBar = view.findViewById(R.id.progressBar);
        progressPercent = view.findViewById(R.id.percent);
        progressPercentOfOneHundred = view.findViewById(R.id.percentOfOneHundred);

        if(attrs != null){
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ProgressIndicatorHorizontal);
            // When unset the description keeps its layout visibility.
            CharSequence text = a.getText(R.styleable.ProgressIndicatorHorizontal_description);
            // Only a set description is applied and made visible.
            if (text != null) {
                progressDescription.setText(text);
                progressDescription.setVisibility(VISIBLE);
            }
            a.recycle();
        }
    }

    /**
     * Expects a fraction where 1.0 means full; a null argument throws when it is unboxed.
     */
    public void setProgress(Double progress) {
        // The cast truncates toward zero: 0.456 gives 45.6 and then 45, and 1.0 gives 100.
        int progressInt = (int) (progress * 100);
        progressBar.setProgress(progressInt);
        // Both labels receive the same integer through two different format strings.
        progressPercent.setText(getContext().getString(R.string.percents, progressInt));
        progressPercentOfOneHundred.setText(getContext().getString(R.string.percentsOf_100, progressInt));
    }
}
