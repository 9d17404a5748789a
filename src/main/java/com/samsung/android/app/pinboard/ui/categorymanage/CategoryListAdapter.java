/*
 * Feeds the category list view from a CategoryDataSource and supports reordering through
 * DndController. Each row's checkbox, reorder handle (the empty view) and gap are shown or hidden
 * according to the current mode. The dragging flag decides whether checkbox drawables jump to
 * their final state or may animate. A finished drop moves the item within the data source and then
 * clears dragging, which also notifies the list. The position-based methods index
 * dataSource.getCategories(), so the data source's count and its list must stay in step.
 */
package com.samsung.android.app.pinboard.ui.categorymanage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.DndController;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.ui.controller.model.ViewMode;
import com.samsung.android.app.pinboard.util.ContextSurveyLogger;

public class CategoryListAdapter extends BaseAdapter implements DndController {
    Context context;
    private CategoryDataSource dataSource;
    /**
     * When false, getView jumps checkbox drawables to their current state. Callers set it true
     * around selection changes so the check transition can animate.
     */
    private boolean dragging;
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * Starts as INITIAL; in any mode other than EDIT, rows render the normal-mode layout.
     */
    ViewMode mode;
    /**
     * Holds the holder of the row most recently bound by getView. It is overwritten on every call,
     * so it is not per-row state.
     */
    private CategoryViewHolder viewHolder;

    CategoryListAdapter(Context context, CategoryDataSource dataSource) {
        this.mode = ViewMode.INITIAL;
        this.dragging = false;
        this.context = context;
        this.dataSource = dataSource;
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = R.layout.categorymanage_list_item;
    }

    /**
     * Only stores the mode and does not notify the list, so callers must trigger a redraw for the
     * rows to change.
     */
    public void setMode(ViewMode mode) {
        if (this.mode != mode) {
            this.mode = mode;
        }
    }

    @Override
    public int getCount() {
        return this.dataSource.getCount();
    }

    @Override
    public Object getItem(int position) {
        return this.dataSource.getCategories().get(position);
    }

    @Override
    public long getItemId(int position) {
        return this.dataSource.getCategories().get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            // Inflated with no parent, so the root's XML layout params are not resolved against
            // the list.
            view = this.inflater.inflate(this.layoutResId, null);
            this.viewHolder = new CategoryViewHolder(view);
            // The holder is stored in the tag so a recycled view can reuse its looked-up child
            // views.
            view.setTag(this.viewHolder);
        } else {
            this.viewHolder = (CategoryViewHolder) convertView.getTag();
            view = convertView;
        }
        this.viewHolder.getNameView().setText(this.dataSource.getCategories().get(position).name);
        if (this.mode == ViewMode.EDIT) {
            HoverPopupWrapper2.create(this.context, this.viewHolder.getEmptyView()).setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
            this.viewHolder.getCheckBox().setVisibility(View.VISIBLE);
            this.viewHolder.getCheckBox().setChecked(this.dataSource.getCategories().get(position).selected);
            // The reorder handle appears only when there are at least two categories.
            if (this.dataSource.getCount() > 1) {
                this.viewHolder.getEmptyView().setVisibility(View.VISIBLE);
            } else {
                this.viewHolder.getEmptyView().setVisibility(View.GONE);
            }
            this.viewHolder.getGapView().setVisibility(View.GONE);
        } else {
            this.viewHolder.getEmptyView().setVisibility(View.GONE);
            this.viewHolder.getGapView().setVisibility(View.VISIBLE);
            // Outside edit mode, the checkbox is hidden and cleared so a recycled row never shows
            // a stale check.
            this.viewHolder.getCheckBox().setVisibility(View.GONE);
            this.viewHolder.getCheckBox().setChecked(false);
        }
        if (!this.dragging) {
            // Skip the checkbox state animation when not dragging
            LinearLayout listContainer = (LinearLayout) ((LinearLayout) view).getChildAt(0);
            if (listContainer != null) {
                CheckBox checkBox = (CheckBox) listContainer.getChildAt(0);
                if (checkBox != null) {
                    checkBox.jumpDrawablesToCurrentState();
                }
            }
        }
        bindAccessibility(view, this.viewHolder);
        return view;
    }

    @Override
    public boolean canDrag(int position) {
        // Every row may be dragged, and canDrop accepts any target; getView limits dragging only
        // by hiding the handle when there is one category.
        return true;
    }

    @Override
    public boolean canDrop(int dragIndex, int dropIndex) {
        return true;
    }

    @Override
    public void dropDone(int dragIndex, int dropIndex) {
        // The move runs only when dropIndex is below the list size. After the dragged item is
        // removed, inserting it at dropIndex puts it at that final position. Example: dragging
        // index 0 to 2 in A,B,C,D removes A to give B,C,D, then inserts at 2 to give B,C,A,D.
        if (this.dataSource.getCategories().size() > dropIndex) {
            CategoryItem draggingItem = this.dataSource.getCategories().get(dragIndex);
            this.dataSource.removeCategory(draggingItem);
            this.dataSource.insertCategory(dropIndex, draggingItem);
        }
        // The reorder is logged and dragging is reset even when the move was skipped.
        ContextSurveyLogger.logFeatureWithExtra("MGCA", "Reorder");
        setDragging(false);
    }

    public void setDragging(boolean dragging) {
        this.dragging = dragging;
        // Every call notifies the list, even when the flag is unchanged, so all visible rows
        // rebind.
        super.notifyDataSetChanged();
    }

    private void bindAccessibility(View view, CategoryViewHolder holder) {
        view.setAccessibilityDelegate(new ItemAccessibilityDelegate(this, holder));
        holder.getEmptyView().setAccessibilityDelegate(new ReorderAccessibilityDelegate(this));
    }
}
