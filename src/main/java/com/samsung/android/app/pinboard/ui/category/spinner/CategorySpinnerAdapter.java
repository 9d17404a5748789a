/*
 * Supplies the rows of the category popup. setCategories turns a category list into rows, with two
 * synthetic rows first and the category with id 1 moved last. getView binds each row's texts,
 * colors, divider and accessibility delegate. selectedId picks the highlighted row, and changing
 * it does not rebind views by itself. measureDropDownWidth inflates fresh rows to find the widest
 * one for the popup width.
 */
package com.samsung.android.app.pinboard.ui.category.spinner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.CategoryHelper;
import com.samsung.android.app.pinboard.ui.controller.model.CategoryInfo;
import com.samsung.android.app.pinboard.util.FeatureUtils;

import java.util.ArrayList;
import java.util.List;

public class CategorySpinnerAdapter extends BaseAdapter {
    /**
     * Kept in display order; CategoryAccessibilityDelegate reads it by position directly.
     */
    final ArrayList<CategoryItem> items = new ArrayList<>();
    Activity activity = null;
    private LayoutInflater inflater = null;
    /**
     * Compared with CategoryItem.id, not with a row position.
     */
    int selectedId = 0;
    /**
     * Overwritten by every getView call, so it refers only to the row bound last.
     */
    private CategoryViewHolder holder;

    public CategorySpinnerAdapter(Activity activity, int selectedId) {
        this.activity = activity;
        this.selectedId = selectedId;
        inflater = LayoutInflater.from(activity);
    }

    public void setCategories(List<CategoryInfo> list) {
        // An empty list leaves no rows at all, not even the two synthetic ones.
        this.items.clear();
        if (list.size() > 0) {
            CategoryItem allItem = new CategoryItem();
            allItem.id = -2;
            allItem.name = this.activity.getResources().getString(R.string.all_category_name);
            allItem.count = CategoryHelper.getItemCount(this.activity, allItem.id, 0);
            this.items.add(allItem);

            CategoryItem favoritesItem = new CategoryItem();
            favoritesItem.id = -3;
            favoritesItem.name = this.activity.getResources().getString(R.string.menu_favorites_category_name);
            favoritesItem.count = CategoryHelper.getItemCount(this.activity, favoritesItem.id, 0);
            this.items.add(favoritesItem);

            // With exactly one category only the two synthetic rows appear. Otherwise categories
            // follow in list order, except id 1, which is appended last: ids [1, 5, 7] give rows
            // [-2, -3, 5, 7, 1]. If id 1 repeats, only the last copy is kept.
            if (list.size() > 1) {
                CategoryItem defaultItem = null;
                for (CategoryInfo categoryInfo : list) {
                    String categoryName;
                    CategoryItem categoryItem = new CategoryItem();
                    int categoryId = categoryInfo.id;
                    if (categoryId == 1) {
                        categoryName = categoryInfo.displayName;
                        // When the feature check is on, it replaces any display name; otherwise
                        // only the exact name "My scraps" is swapped for default_category_name.
                        if (FeatureUtils.isNotCategorizedEnabled(this.activity)) {
                            categoryName = this.activity.getResources().getString(R.string.category_name_not_categorised);
                        } else if (categoryName.equals("My scraps")) {
                            categoryName = this.activity.getResources().getString(R.string.default_category_name);
                        }
                    } else {
                        categoryName = categoryInfo.displayName;
                    }

                    categoryItem.id = categoryId;
                    categoryItem.name = categoryName;
                    categoryItem.count = categoryInfo.count;

                    if (categoryId == 1) {
                        defaultItem = categoryItem;
                    } else {
                        this.items.add(categoryItem);
                    }
                }
                if (defaultItem != null) {
                    this.items.add(defaultItem);
                }
            }
        }
        // Also runs for an empty list, so a previously filled popup is cleared.
        notifyDataSetChanged();
    }

    /**
     * Does not notify observers; the highlight moves when rows are next bound.
     */
    public void setSelectedId(int id) {
        selectedId = id;
    }

    public int getCategoryId(int position) {
        return this.items.get(position).id;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Measure width of listView
     * @return actual width of list
     */
    public int measureDropDownWidth() {
        // Returns the widest row: name plus count text, the row paddings, and the side padding
        // counted once per side. Name 100, count 20, paddings 16, 8 and 16, and sides 12 each give
        // 184. With no rows it returns 0.
        int itemWidth, maxWidth = 0;
        int leftPadding = (int) activity.getResources().getDimension(R.dimen.actionbar_spinner_list_item_padding_left);
        int rightPadding = (int) activity.getResources().getDimension(R.dimen.actionbar_spinner_list_item_padding_right);
        int divider_leftPadding = (int) activity.getResources().getDimension(R.dimen.actionbar_spinner_list_item_count_padding_left);
        int left_windowPadding = (int) activity.getResources().getDimension(R.dimen.actionbar_listpopup_default_side_padding);
        int right_windowPadding = (int) activity.getResources().getDimension(R.dimen.actionbar_listpopup_default_side_padding);

        for (int i = 0; i < getCount(); i++) {
            itemWidth = measureCategoryNameWidth(i) + leftPadding + divider_leftPadding
                        + measureContentCountWidth(i) + rightPadding + left_windowPadding + right_windowPadding;

            if (itemWidth > maxWidth)
                maxWidth = itemWidth;
        }

        return maxWidth;
    }

    private int measureCategoryNameWidth(int position) {
        // A null convertView inflates a new view, so measuring never touches rows on screen,
        // though it does replace the shared holder field.
        View view = getView(position, null, null);
        CategoryViewHolder viewHolder = (CategoryViewHolder)view.getTag();
        TextView textView = viewHolder.getCategoryName();
        String text = textView.getText().toString();

        return (int)textView.getPaint().measureText(text);
    }

    private int measureContentCountWidth(int position) {
        View view = getView(position, null, null);
        CategoryViewHolder viewHolder = (CategoryViewHolder)view.getTag();
        TextView textView = viewHolder.getContentCount();
        String text = textView.getText().toString();

        return (int)textView.getPaint().measureText(text);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.actionbar_spinner_item_layout, null);
            holder = new CategoryViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (CategoryViewHolder) view.getTag();
        }

        // Replaced on every bind, because a recycled view may have shown another position.
        view.setAccessibilityDelegate(new CategoryAccessibilityDelegate(this, position));

        holder.getCategoryName().setText(this.items.get(position).name);
        holder.getContentCount().setText(String.format("%d", items.get(position).count));
        // Colors are reset first because a recycled view may still carry the highlight color.
        holder.getCategoryName().setTextColor(this.activity.getResources().getColor(R.color.category_default_text_color));
        holder.getContentCount().setTextColor(this.activity.getResources().getColor(R.color.category_default_text_color));

        if (selectedId == this.items.get(position).id) {
            holder.getCategoryName().setTextColor(this.activity.getResources().getColor(R.color.colorPrimary));
            holder.getContentCount().setTextColor(this.activity.getResources().getColor(R.color.colorPrimary));
        }
        // Shown only under the -3 row, and only when category rows follow the two synthetic ones.
        holder.getDivider().setVisibility(View.GONE);
        if(this.items.get(position).id == -3
                && this.items.size() > 2){
            holder.getDivider().setVisibility(View.VISIBLE);
        }

        return view;
    }
}
