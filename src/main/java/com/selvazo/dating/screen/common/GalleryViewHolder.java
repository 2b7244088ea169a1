/*
 * Shows a list of images as a grid of tappable thumbnails inside a RecyclerView row; a tap opens
 * the full-image screen at the tapped position. bindImages rebuilds every thumbnail view and keeps
 * its own copy of the list, so a click can pass the whole list along with the index stored in the
 * view's tag. Thumbnails start at 100dp square. A one-time posted pass resizes the children
 * present at that moment to a third of the grid width.
 */
package com.selvazo.dating.screen.common;

import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selvazo.dating.R;
import com.selvazo.dating.widget.UriImageView;
import com.selvazo.datinglib.model.Image;

import java.util.ArrayList;
import java.util.List;

public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final int columns = 3;

    private final int dimension;
    private final int padding;
    private final GridLayout gridLayout;
    private final List<Image> mImages = new ArrayList<>();

    public GalleryViewHolder(View itemView) {
        super(itemView);

        dimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100f, itemView.getContext().getResources().getDisplayMetrics());
        // Converts 2dp to pixels, rounding to the nearest pixel: at density 2.0 this gives (int)
        // 4.5 = 4.
        padding = (int) (2 * itemView.getContext().getResources().getDisplayMetrics().density + 0.5f);
        gridLayout = itemView.findViewById(R.id.gridLayout);
        // Runs after layout, once the grid width is known. It only resizes children present at
        // that point, so views added later by bindImages keep the 100dp size. Example: a
        // 900px-wide grid gives 300px squares.
        gridLayout.post(() -> {
            int size = gridLayout.getWidth() / columns;
            for (int i = 0; i < gridLayout.getChildCount(); i++) {
                View child = gridLayout.getChildAt(i);
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                layoutParams.width = size;
                layoutParams.height = size;
                child.setLayoutParams(layoutParams);
            }
        });
    }

    public void bindImages(List<Image> images) {
        mImages.clear();
        mImages.addAll(images);
        if (gridLayout.getChildCount() > 0) {
            gridLayout.removeAllViews();
        }
        for (int i = 0; i < images.size(); i++) {
            UriImageView iv = new UriImageView(itemView.getContext());
            iv.setPadding(padding, padding, padding, padding);
            iv.setLayoutParams(createLayoutParams(dimension));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setUrl(images.get(i).getPhotoUrl());
            iv.setOnClickListener(this);
            // onClick reads this position tag back as the start index into mImages.
            iv.setTag(i);
            gridLayout.addView(iv);
        }
    }

    private GridLayout.LayoutParams createLayoutParams(int dimension) {
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        }
        layoutParams.height = dimension;
        layoutParams.width = dimension;
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        FullImageActivityKt.launchFullImageActivity(v.getContext(), mImages, (Integer) v.getTag());
    }
}
