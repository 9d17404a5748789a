/*
 * Holds a category row view and finds its name TextView lazily, caching it after the first lookup
 * so later binds of the same row skip findViewById.
 */
package com.samsung.android.app.pinboard.ui;

import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

class CategoryViewHolder {
    final CategoryAdapter adapter;
    View itemView;
    TextView nameView;

    CategoryViewHolder(CategoryAdapter categoryAdapter, View view) {
        adapter = categoryAdapter;
        itemView = view;
    }

    public TextView getNameView() {
        if (nameView == null) {
            nameView = (TextView) itemView.findViewById(R.id.category_name);
        }
        return nameView;
    }
}
