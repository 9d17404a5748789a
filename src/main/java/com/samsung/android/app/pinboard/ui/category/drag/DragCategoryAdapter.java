/*
 * Supplies the rows of the category drag list. setCategories rebuilds the items from the model's
 * categories: it leaves out the current category, moves id 1 to the end and appends a
 * create-category entry with id -20. getView then binds each row through a CategoryViewHolder and
 * loads real thumbnails on a background task. The list stays empty until setCategories is called.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.controller.model.CategoryInfo;
import com.samsung.android.app.pinboard.util.CategoryThumbnailTask;

import java.util.ArrayList;
import java.util.List;

public class DragCategoryAdapter extends BaseAdapter {

    private Activity mActivity = null;
    private LayoutInflater mInflater = null;

    /**
     * Holder of the row most recently bound; it is reassigned on every getView call, so it is only
     * meaningful inside that method.
     */
    private CategoryViewHolder mHolder;

    private final ArrayList<CategoryItem> mItems = new ArrayList<>();

    public DragCategoryAdapter(Activity context) {

        mActivity = context;
        mInflater = LayoutInflater.from(context);
    }

    public void setCategories(List<CategoryInfo> categoryInfoList, int currentCategoryId) {
        mItems.clear();

        // A list of one or no categories adds nothing here, leaving only the create entry.
        if (categoryInfoList.size() > 1) {
            CategoryItem otherCategoryItem = null;
            for (CategoryInfo categoryInfo : categoryInfoList) {
                // The currently shown category is left out of the list.
                if (currentCategoryId != categoryInfo.id) {

                    CategoryItem item = new CategoryItem();

                    item.categoryId = categoryInfo.id;
                    item.name = categoryInfo.displayName;
                    item.count = categoryInfo.count;
                    if (item.categoryId == 1) {
                        otherCategoryItem = item;
                    } else {
                        mItems.add(item);
                    }
                }
            }
            // The category with id 1 always goes to the end of the list
            if (otherCategoryItem != null) {
                mItems.add(otherCategoryItem);
            }

        }

        // Trailing entry that opens the create-category screen
        CategoryItem item = new CategoryItem();

        // -20 marks the create entry; getView checks this id, and the fragment treats the last
        // position as this entry.
        item.categoryId = -20;
        item.name = mActivity.getResources().getString(R.string.category_list_add_category);
        item.count = 0;

        mItems.add(item);

        // Invalidating makes the attached list rebuild its rows from mItems.
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The item id is the category id, which the fragment passes to moveContents.
        return mItems.get(position).categoryId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            view = mInflater.inflate(R.layout.drag_list_item, null);
            mHolder = new CategoryViewHolder(view);
            view.setTag(mHolder);

        } else {
            mHolder = (CategoryViewHolder) view.getTag();
        }

        // Only the first row shows the start gap and only the last shows the end gap. With a
        // single row, position 0 wins and the end gap stays hidden.
        if (position == 0) {
            mHolder.getStartGap().setVisibility(View.VISIBLE);
            mHolder.getEndGap().setVisibility(View.GONE);
        } else if (position == mItems.size() - 1) {
            mHolder.getStartGap().setVisibility(View.GONE);
            mHolder.getEndGap().setVisibility(View.VISIBLE);
        } else {
            mHolder.getStartGap().setVisibility(View.GONE);
            mHolder.getEndGap().setVisibility(View.GONE);
        }

        final int categoryId = mItems.get(position).categoryId;
        // The category id is stored as the tag of both thumbnail views.
        mHolder.getThumbnail().setTag(categoryId);
        mHolder.getThumbnailText().setTag(categoryId);
        mHolder.getCategoryName().setText(mItems.get(position).name);
        // The count renders in parentheses, so 7 becomes "(7)" and the create entry shows "(0)".
        mHolder.getCategoryCount().setText("(" + String.format("%d", mItems.get(position).count) + ")");

        if (mItems.get(position).categoryId == -20) {
            mHolder.getThumbnail().setVisibility(View.VISIBLE);
            mHolder.getThumbnail().setImageDrawable(mActivity.getDrawable(R.drawable.scrapbook_category_create));
            mHolder.getThumbnailText().setVisibility(View.GONE);

        } else {
            // Every bind, including the rebind of a recycled row, starts a new thumbnail task on
            // the shared thread pool.
            new CategoryThumbnailTask(mActivity, mHolder.getThumbnail(), mHolder.getThumbnailText(), categoryId)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // The row's view id is set to its adapter position.
        view.setId(position);
        return view;
    }
}
