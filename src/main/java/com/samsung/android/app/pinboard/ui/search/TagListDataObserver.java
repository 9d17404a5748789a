/*
 * Keeps the list view's tag child views in step with its adapter whenever the data changes. It
 * snapshots the adapter items and child views, then removes with animation each enabled child
 * whose tag matches no item. Next it adds a view for each item left unmatched, and finally hides
 * the list when the adapter is empty. Matching is by tag type and value, and once an adapter item
 * has claimed a view it is skipped for later children.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.database.DataSetObserver;
import android.text.TextUtils;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;
import java.util.HashMap;

class TagListDataObserver extends DataSetObserver {

    final SearchTagItemListView listView;

    TagListDataObserver(SearchTagItemListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        int count = listView.adapter.getCount();
        int viewCount = listView.getChildCount();

        // Both lists are copied up front, and the matching loops work on these copies rather than
        // on live child indexes.
        ArrayList<View> viewList = new ArrayList<View>();
        ArrayList<SearchTag> tagList = new ArrayList<SearchTag>();
        SemLogger.debug("TagItemListView", "itemCount = " + count + " viewCount = " + viewCount);

        for (int i = 0; i < count; i++) {
            tagList.add((SearchTag) listView.adapter.getItem(i));
        }
        for (int j = 0; j < viewCount; j++) {
            viewList.add(listView.getChildAt(j));
        }

        if (count == 0) {
            // An empty adapter clears every child at once, with no delete animation.
            listView.removeAllViews();
        } else {
            HashMap<SearchTag, View> checkedViews = new HashMap<SearchTag, View>();
            for (int i = 0; i < viewCount; i++) {
                View childView = viewList.get(i);
                // Disabled children are neither matched nor deleted; they are left as they are.
                if (childView != null && childView.isEnabled()) {
                    SearchTag childTagData = (SearchTag) childView.getTag();
                    boolean isDeleted = true;

                    for (int j = 0; j < count; j++) {
                        SearchTag tagData = tagList.get(j);
                        if (tagData != null && childTagData != null) {
                            if (!checkedViews.containsKey(tagData)) {
                                SemLogger.debug("TagItemListView", "childTagData.type = " + childTagData.type + " childTagData.value = "
                                        + childTagData.value);
                                SemLogger.debug("TagItemListView", "tagData.type = " + tagData.type + " tagData.value = " + tagData.value);

                                // TextUtils.equals treats two null values as equal, so tags with
                                // the same type and null values match.
                                if (tagData.type == childTagData.type && TextUtils.equals(tagData.value, childTagData.value)) {
                                    checkedViews.put(tagData, childView);
                                    isDeleted = false;
                                    break;
                                }
                            }
                        }
                    }

                    // A child with no tag never matches and is deleted.
                    if (isDeleted) {
                        SemLogger.debug("TagItemListView", "delete view at" + i);
                        listView.deleteWithAnimation(viewList.get(i), false);
                    }
                }
            }

            for (int i = 0; i < count; i++) {
                // Items are read again from the adapter. Each one with no claimed view gets a new
                // view at its adapter position.
                SearchTag tagData = (SearchTag) listView.adapter.getItem(i);
                if (tagData != null && checkedViews.get(tagData) == null) {
                    listView.addTagView(i);
                }
            }
        }
        listView.setVisibility((count == 0) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
