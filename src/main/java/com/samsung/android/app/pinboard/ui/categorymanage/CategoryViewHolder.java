/*
 * Wraps one category row and finds each child view with findViewById on first request, caching it
 * so later calls for the same row skip the search.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

/**
 * View holder for a category row, looking up its views lazily.
 */
class CategoryViewHolder {
    View rowView;
    CheckBox checkBox;
    TextView nameView;
    ImageView emptyView;
    FrameLayout gapView;

    CategoryViewHolder( View rowView ) {
        this.rowView = rowView;
    }

    /**
     * Lookups are scoped to rowView. If the id is missing, the field stays null and the search is
     * repeated on the next call.
     */
    public CheckBox getCheckBox() {
        if (checkBox == null) {
            checkBox = (CheckBox) rowView.findViewById(R.id.checkbox);
        }

        return checkBox;
    }

    public TextView getNameView() {
        if (nameView == null) {
            nameView = (TextView) rowView.findViewById(R.id.category_name);
        }

        return nameView;
    }

    public FrameLayout getGapView() {
        if (gapView == null) {
            gapView = (FrameLayout) rowView.findViewById(R.id.gap_view);
        }
        return gapView;
    }

    public ImageView getEmptyView() {
        if (emptyView == null) {
            emptyView = (ImageView) rowView.findViewById(R.id.empty_view);
        }
        return emptyView;
    }
}
