/*
 * Looks up and caches one row's name text, count text and divider on first use, so each
 * findViewById runs at most once per holder. The adapter stores the holder as the row view's tag
 * and reuses it when the view is recycled.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

class CategoryViewHolder {
    final View itemView;
    TextView categoryName;
    TextView contentCount;
    FrameLayout divider;

    CategoryViewHolder(View view) {
        this.itemView = view;
    }

    public TextView getCategoryName() {
        if (this.categoryName == null) {
            this.categoryName = (TextView) this.itemView.findViewById(R.id.category_name);
        }

        return this.categoryName;
    }

    public TextView getContentCount() {
        if (this.contentCount == null) {
            this.contentCount = (TextView) this.itemView.findViewById(R.id.content_count);
        }

        return this.contentCount;
    }

    public FrameLayout getDivider() {
        if (this.divider == null) {
            this.divider = (FrameLayout) this.itemView.findViewById(R.id.divider);
        }

        return this.divider;
    }
}
