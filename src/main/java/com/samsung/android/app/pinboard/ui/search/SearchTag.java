/*
 * One search tag: a content type (5), a time range (1) or a user tag (2 and 3) with its text.
 * Tags are keys of the selected-tag map, so two tags are equal when type and text are.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.text.TextUtils;

public class SearchTag {
    public int type;
    public String value;
    public long rangeStart;
    public long rangeEnd;
    public boolean selected;

    public SearchTag(int type, String value) {
        this(type, value, 0, 0, false);
    }

    public SearchTag(int type, String value, long rangeStart, long rangeEnd) {
        this(type, value, rangeStart, rangeEnd, false);
    }

    public SearchTag(int type, String value, long rangeStart, long rangeEnd, boolean selected) {
        this.type = type;
        this.value = value;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchTag && ((SearchTag) o).type == type
                && TextUtils.equals(((SearchTag) o).value, value);
    }

    @Override
    public int hashCode() {
        return type * 31 + (value == null ? 0 : value.hashCode());
    }
}
