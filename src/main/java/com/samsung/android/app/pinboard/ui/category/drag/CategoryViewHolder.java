/*
 * Caches the child views of one category list row. Each getter looks its view up by id on the
 * first call and stores it in a field, so later binds of the same recycled row skip the lookup.
 * The adapter attaches one holder to each inflated row as its tag.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

class CategoryViewHolder {

    /**
     * Row root that every lookup searches; it is fixed for the holder's lifetime.
     */
    final View view;

    ImageView startGap;

    ImageView endGap;

    ImageView thumbnail;

    TextView thumbnailText;

    TextView categoryName;

    TextView categoryCount;


    CategoryViewHolder(View view) {
        this.view = view;
    }

    public ImageView getStartGap() {

        // A null field means the lookup has not run yet; if the id is absent from the row, the
        // lookup repeats on every call.
        if (startGap == null) {
            startGap = (ImageView) view.findViewById(R.id.start_gap);
        }
        return startGap;
    }

    public ImageView getEndGap() {

        if (endGap == null) {
            endGap = (ImageView) view.findViewById(R.id.end_gap);
        }
        return endGap;
    }

    public ImageView getThumbnail() {

        if (thumbnail == null) {
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail_image);
        }
        return thumbnail;
    }

    public TextView getThumbnailText() {

        if (thumbnailText == null) {
            thumbnailText = (TextView) view.findViewById(R.id.thumbnail_text);
        }
        return thumbnailText;
    }

    public TextView getCategoryName() {

        if (categoryName == null) {
            categoryName = (TextView) view.findViewById(R.id.category_name);
        }
        return categoryName;
    }

    public TextView getCategoryCount() {

        if (categoryCount == null) {
            categoryCount = (TextView) view.findViewById(R.id.category_count);
        }
        return categoryCount;
    }
}
