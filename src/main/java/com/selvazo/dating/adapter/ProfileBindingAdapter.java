/*
 * Static helpers that put profile data into views: one passes a URL string to a UriImageView, the
 * other fills a GridLayout with one tappable image tile per photo. Each tile holds its list index
 * as its tag, which the shared click listener passes with the whole list to open the full-image
 * screen. Tiles start at 100dp square and are resized to a third of the grid's width once the grid
 * has been laid out.
 */
package com.selvazo.dating.adapter;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.selvazo.dating.screen.common.FullImageActivityKt;
import com.selvazo.dating.widget.UriImageView;
import com.selvazo.datinglib.model.Image;

import java.util.List;

public class ProfileBindingAdapter {

    public static void setImageUrl(UriImageView view, String url) {
        view.setUrl(url);
    }

    public static void createPhotoGallery(GridLayout gridLayout, List<Image> imgList) {

        // Tiles of an earlier call go first, so a null or empty list leaves the grid empty.
        gridLayout.removeAllViews();
        if(imgList == null || imgList.isEmpty())
            return;

        final Context context = gridLayout.getContext();

        View.OnClickListener imgClickListener = v -> {
            FullImageActivityKt.launchFullImageActivity(context, imgList, (Integer) v.getTag());
        };

        // 100dp converted to pixels for the device density; at density 2.0 this is 200px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100,
                gridLayout.getContext().getResources().getDisplayMetrics());
        // 2dp rounded to the nearest pixel; at density 1.5 this is (int)(3.0 + 0.5) = 3.
        int margins = (int) (2 * gridLayout.getContext().getResources().getDisplayMetrics().density + 0.5f);

        if (gridLayout.getChildCount() > 0) {
            gridLayout.removeAllViews();
        }

        for (int i = 0; i < imgList.size(); i++) {
            UriImageView image = new UriImageView(gridLayout.getContext());
            image.setPadding(margins, margins, margins, margins);
            image.setLayoutParams(createLayoutParams(size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setUrl(imgList.get(i).getPhotoUrl());
            image.setOnClickListener(imgClickListener);
            // The click listener reads this index back; setTag boxes the int as an Integer, which
            // matches the cast there.
            image.setTag(i);
            gridLayout.addView(image);
        }

        // Posted so it runs after layout, when getWidth() is known; a 900px grid gives 300px
        // squares.
        gridLayout.post(() -> {
            int width = gridLayout.getWidth() / 3;
            for (int n = 0; n < gridLayout.getChildCount(); n++) {
                View view = gridLayout.getChildAt(n);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                params.height = width;
                view.setLayoutParams(params);
            }
        });
    }

    private static GridLayout.LayoutParams createLayoutParams(int size) {
        GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

        layoutParams.setMargins(0, 0, 0, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(0);
            layoutParams.setMarginEnd(0);
        }

        layoutParams.height = size;
        layoutParams.width = size;

        return layoutParams;
    }
}
