/*
 * List adapter that shows the name of each category in the owning CategorySelectionActivity's
 * categories list. It reads that list directly on every call, so counts and rows follow its
 * current contents. Rows reuse recycled views and keep a CategoryViewHolder in each view's tag, so
 * the name view lookup is not repeated.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.android.app.pinboard.R;

/**
 * This class extended from {@link BaseAdapter}.
 * This adapter used in {@link CategorySelectionActivity}.
 */

class CategoryAdapter extends BaseAdapter {
    final CategorySelectionActivity activity;
    private LayoutInflater inflater;
    private CategoryViewHolder viewHolder;
    private int layoutId;

    public CategoryAdapter(CategorySelectionActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        layoutId = R.layout.category_selection_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new row is inflated and given a holder only when no recycled view is offered; a
        // recycled view already carries its holder in its tag.
        if (convertView == null) {
            view = inflater.inflate(layoutId, null);
            viewHolder = new CategoryViewHolder(this, view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (CategoryViewHolder) view.getTag();
        }

        viewHolder.getNameView().setText(
                activity.categories.get(position).name);
        return view;
    }

    @Override
    public int getCount() {
        return activity.categories.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id changes whenever the list order changes.
        return position;
    }
}
