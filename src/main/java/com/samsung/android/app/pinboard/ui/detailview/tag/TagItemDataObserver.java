/*
 * Keeps the children of a TagItemListView in step with its adapter each time the adapter reports a
 * change. Each enabled child whose tag string equals an adapter item is kept; other enabled
 * children go to deleteChildWithAnimation. Each adapter item left without a kept view is then
 * created through addItem. Finally the list view is hidden when the adapter is empty and shown
 * otherwise.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.database.DataSetObserver;
import android.view.View;

import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.HashMap;

class TagItemDataObserver extends DataSetObserver {
    final TagItemListView listView;

    TagItemDataObserver(TagItemListView aListView) {
        super();
        listView = aListView;
    }

    @Override
    public void onChanged() {
        super.onChanged();

        int itemCount = listView.adapter.getCount();
        int viewCount = listView.getChildCount();

        SemLogger.debug("TagItemListView", "itemCount = " + itemCount + " viewCount = " + viewCount);
        // An empty adapter drops every child at once, disabled ones included, instead of matching
        // them one by one.
        if (itemCount == 0) {
            listView.removeAllViews();
        } else {
            HashMap<String, View> ch;
            String firstMatchingTagName;

            boolean needNewView = false;
            ch = new HashMap<>();

            for (int i = 0; i < viewCount; i++) {
                View view = listView.getChildAt(i);

                if (view == null) continue;
                // Disabled children are skipped, so this pass neither keeps nor deletes them.
                if (!view.isEnabled()) continue;
                firstMatchingTagName = (String) view.getTag();

                // Reset for each child; it ends true only when some adapter item equals this
                // view's tag, which means the view is kept.
                needNewView = false;

                for (int j = 0; j < itemCount; j++) {
                    final String tagName = (String) listView.adapter.getItem(j);
                    if (tagName != null && tagName.equals(firstMatchingTagName)) {
                        // Maps tag text to the kept view. If two enabled children carry the same
                        // tag, the later one replaces the earlier one in the map, though both are
                        // kept.
                        ch.put(tagName, view);
                        needNewView = true;
                        break;
                    }
                }

                // remove view
                if (!needNewView) {
                    SemLogger.debug("TagItemListView", "delete view at" + i);
                    listView.deleteChildWithAnimation(view, false);
                }
            }

            // Adds a view for each position whose text has no kept view. For example, with
            // children tagged a and c and adapter items a, b, c, only position 1 is added. A null
            // item never matches, so it always reaches addItem.
            for (int i = 0; i < itemCount; i++) {
                if (ch.get((String) listView.adapter.getItem(i)) == null) {
                    listView.addItem(i);
                }
            }
        }
        listView.setVisibility((itemCount == 0) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onInvalidated() {
        super.onInvalidated();
    }
}
