/*
 * Feeds the activity's tagEntries list to the list view. The count, items and rows all read
 * tagEntries directly, so callers change that list and then call notifyDataSetChanged.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.samsung.android.app.pinboard.R;

class TagListAdapter2 extends BaseAdapter {

    final TagSelectedActivity activity;
    private LayoutInflater inflater;
    /**
     * Holds only the holder of the row bound most recently; each row's own holder lives in its
     * view tag.
     */
    private TagItemViewHolder holder;
    private int layoutRes;

    public TagListAdapter2(TagSelectedActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        layoutRes = R.layout.tagselected_list_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;

        // A fresh row is inflated and given a new holder; a recycled row reuses the holder stored
        // in its tag.
        if (itemView == null) {
            itemView = inflater.inflate(layoutRes, null);
            holder = new TagItemViewHolder(this, itemView);
            itemView.setTag(holder);
        } else {
            holder = (TagItemViewHolder) itemView.getTag();
        }

        holder.getValueText().setText(activity.tagEntries.get(position).getName());
        holder.getCheckBox().setChecked(activity.tagEntries.get(position).getChecked());

        return itemView;
    }

    @Override
    public int getCount() {
        return activity.tagEntries.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.tagEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift when entries are inserted or removed.
        return position;
    }
}
