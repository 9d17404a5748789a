/*
 * Supplies the list rows for the selected search tags, each row showing the tag's value and a
 * remove icon with a hover popup. setItems copies the caller's tags into the adapter's own list,
 * and the lookup, count and view methods all read that list.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

import java.util.ArrayList;

public class SelectedTagAdapter extends BaseAdapter {

	private Context context = null;
	private boolean editable = false;
	private ArrayList<SearchTag> items = new ArrayList<SearchTag>();

	public SelectedTagAdapter(Context context) {
		this.context = context;
	}

	public void setItems(ArrayList<SearchTag> newItems, boolean editable) {
		this.editable = editable;
		// The items are copied into the existing list, so later changes to the newItems list do
		// not reach the adapter.
		if (items != null) {
			items.clear();
			items.addAll(newItems);
		}
	}

	/**
	 * contains and indexOf both rely on SearchTag.equals.
	 */
	public boolean containsTag(SearchTag item) {
		return items.contains(item);
	}

	public int indexOfTag(SearchTag item) {
		return items.indexOf(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		SearchTag tag = null;

		// A position past the end gives null instead of throwing, and getView then leaves the name
		// text as it was.
		if (items.size() > position) {
			tag = items.get(position);
		}
		return tag;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across setItems calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		SearchTag tag = (SearchTag) getItem(position);
		TextView tagName;

		// A recycled view is reused as it is; only a newly inflated view is made focusable.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.search_selected_tag, parent, false);
			view.setFocusable(true);
		}

		tagName = (TextView) view.findViewById(R.id.selected_tag_name);

		ImageView removeButton = (ImageView) view.findViewById(R.id.remove_selected_tag);
		
		if (tag != null) {
			tagName.setText(tag.value);
		}
		
        // The remove icon's hover popup is set up on every bind, including for recycled views.
        HoverPopupWrapper2.create(
                context,
                removeButton)
                .setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);

		return view;
	}

}
