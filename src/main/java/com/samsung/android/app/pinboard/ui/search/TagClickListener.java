/*
 * Toggles a tag's selected look when it is tapped and reports the change to the reader's handler.
 * Nothing happens at all when the reader has no handler.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

class TagClickListener implements View.OnClickListener {
    final TagReader reader;

    TagClickListener(TagReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        if (reader.handler != null) {
            Message msg = new Message();
            // v is the tag_name TextView itself, because the listener is set on it and
            // findViewById matches a view's own id.
            TextView tagName = (TextView) v.findViewById(R.id.tag_name);
            boolean isSelect = tagName.isSelected();
            tagName.setSelected(!isSelect);
            // A newly selected tag gets typeface 1 and message 1. A deselected one gets typeface 3
            // and message 8.
            if (!isSelect) {
                tagName.setTypeface(TypefaceProvider.getTypeface(1));
                msg.what = 1;
            } else {
                tagName.setTypeface(TypefaceProvider.getTypeface(3));
                msg.what = 8;
            }
            msg.arg1 = reader.tagType;
            msg.obj = v.getTag(); // SearchTag
            reader.handler.sendMessage(msg);
        }
    }
}
