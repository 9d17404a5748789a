/*
 * When a dropdown suggestion is picked, clears the typed prefix and adds the suggestion through
 * addTag, then enables the button and redraws the list.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

class TagSuggestionClickListener implements AdapterView.OnItemClickListener {
    final TagFooterLayout footer;

    TagSuggestionClickListener(TagFooterLayout ui) {
        footer = ui;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the String returned by TagSuggestionAdapter.getItem.
        String item = (String) parent.getItemAtPosition(position);
        if (!TextUtils.isEmpty(item)) {
            footer.clearInput();
            footer.addTag(item);
            footer.setTagAddBtnEnable(true);
            footer.refreshTagListView(true);
        }
    }
}
