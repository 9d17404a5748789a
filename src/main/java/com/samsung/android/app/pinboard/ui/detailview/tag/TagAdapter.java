/*
 * Shows a list of TagItems as rows, each with a text view and a checkbox. The adapter keeps the
 * caller's list by reference and reads value and checked on every getView, so the caller changes
 * items in place and then calls notifyDataSetChanged. getCheckedTagList returns the values of
 * checked items in list order, which is what the activity counts and saves.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.sec.android.touchwiz.widget.TwCheckBox;

import java.util.ArrayList;

public class TagAdapter extends BaseAdapter implements Constants {

    private Context mContext;
    private ArrayList<TagManager.TagItem> mTagItemList;

    public TagAdapter(Context context, ArrayList<TagManager.TagItem> list) {
        mContext = context;
        // Stored by reference, so additions and checked changes made by the caller show up on the
        // next refresh.
        mTagItemList = list;
    }

    @Override
    public int getCount() {
        return mTagItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTagItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when an item is inserted at the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        // Reuses the recycled row when there is one, and inflates a new one only when there isn't.
        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.add_tag_one_item, null);
        }

        String text = mTagItemList.get(position).value;
        TextView textView = (TextView) v.findViewById(R.id.tag_text);
        textView.setText(text);

        TwCheckBox checkbox = (TwCheckBox) v.findViewById(R.id.check_box);

        // Set both ways because a recycled row still carries the previous item's checkbox state.
        if (mTagItemList.get(position).checked) {
            checkbox.setChecked(true);
        } else {
            checkbox.setChecked(false);
        }

        return v;
    }

    /**
     * Builds a new list on each call, so callers can keep or change it without touching the
     * adapter.
     */
    public ArrayList<String> getCheckedTagList() {
        ArrayList<String> taglist = new ArrayList<String>();
        for (TagManager.TagItem tagItem : mTagItemList) {
            if (tagItem.checked) {
                String text = tagItem.value;

                taglist.add(text);
            }
        }
        return taglist;
    }

}
