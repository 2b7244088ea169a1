/*
 * Shows a bitmap fetched asynchronously by ImageLoader for a URL, with a spinner while loading and
 * a drawable placeholder otherwise. init inflates a layout holding an ImageView and a ProgressBar,
 * resolves the placeholder resource from attributes, and shows the placeholder at once. setUrl
 * shows the spinner and starts a load with this view as the callback. onSuccess and onError store
 * the outcome in the weak bitmap field and go through setupBitmaptoImageView, which decodes the
 * placeholder when no bitmap is held, displays it and hides the spinner.
 */
package com.selvazo.dating.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.selvazo.dating.R;
import com.selvazo.dating.app.ImageLoader;
import com.selvazo.datinglib.api.ApiError;
import com.selvazo.datinglib.tools.Log;

import java.lang.ref.WeakReference;

/**
 * Simple wrapper for ImageLoader asynchronous image loading. Just set the URL
 * of the image you want to be loaded; a placeholder is shown until then.
 */
public class UriImageView extends FrameLayout implements ImageLoader.ImageCallback {

    private static final String TAG = UriImageView.class.getSimpleName();

    private ImageView image;
    private ProgressBar spinner;

    // Weak reference to the currently shown image (loaded one or placeholder)
    protected WeakReference<Bitmap> bitmap;
    /**
     * Resolved once in init to either the styled attribute or the default drawable, so it is
     * non-zero after init.
     */
    private int mPlaceholderRes = 0;

    private String url;

    public UriImageView(Context context) {
        super(context);

        // In the layout editor init is skipped, which leaves image and spinner null; the other
        // constructors follow the same rule.
        if (!this.isInEditMode()) {
            this.init(context, null);
        }
    }

    public UriImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!this.isInEditMode()) {
            this.init(context, attrs);
        }
    }

    public UriImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!this.isInEditMode()) {
            this.init(context, attrs);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        inflate(context, R.layout.image_with_spinner, this);
        this.image = this.findViewById(R.id.imageView);
        this.spinner = this.findViewById(R.id.progressBar);
        // Default scaling; setScaleType can change it later.
        this.image.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if(attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UriImageView, 0, 0);

            // 0 means none was set, which selects the default placeholder below.
            mPlaceholderRes = a.getResourceId(R.styleable.UriImageView_placeholder, 0);
            a.recycle();
        }

        if(mPlaceholderRes == 0) {
            mPlaceholderRes = R.drawable.placeholder_lady;
        }

        // bitmap is still null here, so this decodes and shows the placeholder before any URL is
        // set.
        setupBitmaptoImageView();
    }

    /**
     * A null URL keeps the previous url and only re-shows the held bitmap or the placeholder. A
     * URL equal to the current one returns early while getImage is non-null, and getImage also
     * returns the placeholder, so a repeated identical URL is not reloaded while any bitmap is
     * held.
     */
    public void setUrl(String url) {
        if (url != null) {
            if (this.url != null) {
                if (this.url.equals(url)) {
                    if (getImage() != null) {
                        return;
                    }
                }
            }
            this.url = url;
            this.spinner.setVisibility(View.VISIBLE);
            ImageLoader.INSTANCE.loadImage(url, this, true);
        }
        else {
            setupBitmaptoImageView();
        }
    }

    @Override
    public void onSuccess(Bitmap loadedImage) {
        // Clearing the reference makes the next step fall back to the placeholder.
        if (loadedImage == null) {
            bitmap = null;
        }
        else {
            bitmap = new WeakReference<Bitmap>(loadedImage);
        }

        setupBitmaptoImageView();
    }

    /**
     * Falls back when the reference is absent or its bitmap has been garbage collected; either way
     * something is shown and the spinner is hidden.
     */
    private void setupBitmaptoImageView() {
        if(getImage() == null) {
            setupPlaceHolder();
        }
        this.setImageBitmap(getImage());
    }

    private void setupPlaceHolder() {
        // Decodes a new Bitmap from resources on each call.
        bitmap = new WeakReference<>(BitmapFactory.decodeResource(getResources(), mPlaceholderRes));
    }

    /**
     * Null both when nothing was stored and when the weakly held bitmap has been collected.
     */
    public Bitmap getImage() {
        return bitmap == null ? null : bitmap.get();
    }

    @Override
    public void onError(ApiError error) {
        bitmap = null;
        setupBitmaptoImageView();
    }

    /**
     * Changes only the displayed image; the bitmap field is untouched, so getImage does not report
     * this bitmap.
     */
    public void setImageBitmap(Bitmap loadedImage) {
        Log.d(TAG, "setImageBitmap " + loadedImage);

        image.setImageBitmap(loadedImage);
        spinner.setVisibility(View.GONE);
    }

    /**
     * The radius is an eighth of the longer side: a 400x300 bitmap gives 400 / 8 = 50. Like
     * setImageBitmap, it leaves the bitmap field unchanged.
     */
    public void setRoundedBitmap(Bitmap loadedImage) {
        RoundedBitmapDrawable dr = RoundedBitmapDrawableFactory.create(getResources(), loadedImage);
        dr.setCircular(true);
        dr.setCornerRadius(Math.max(loadedImage.getWidth(), loadedImage.getHeight()) / 8.0f);
        image.setImageDrawable(dr);
        spinner.setVisibility(View.GONE);
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.image.setScaleType(scaleType);
    }

}
