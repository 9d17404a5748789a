/*
 * Caches the text and checkbox views of one tag row, looking each up in the row view on first
 * request so later rebinds skip findViewById.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;

class TagItemViewHolder {

    final TagListAdapter2 adapter;
    /**
     * The inflated row passed in by the adapter; both lookups search within it.
     */
    View rootView;
    TextView valueText;
    CheckBox checkBox;

    TagItemViewHolder(TagListAdapter2 adapter, View view) {
        this.adapter = adapter;
        rootView = view;
    }

    public TextView getValueText() {
        if (valueText == null) {
            valueText = (TextView) rootView.findViewById(R.id.tag_value);
        }
        return valueText;
    }

    public CheckBox getCheckBox() {
        if (checkBox == null) {
            checkBox = (CheckBox) rootView.findViewById(R.id.checkbox);
            // The hover popup is set up once, at the first lookup, using the base context of the
            // adapter's activity.
            HoverPopupWrapper2.create(adapter.activity.getBaseContext(), checkBox)
                    .setHoverPopupType(HoverPopupWrapper.STATE_SHOWN);
        }
        return checkBox;
    }
}
