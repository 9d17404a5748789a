/*
 * A LinearLayout with no added behaviour; its four constructors pass their arguments straight to
 * the matching superclass constructors, so it can be created in code or inflated from layout XML
 * with a style.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SearchToolbarContainer extends LinearLayout {
    public SearchToolbarContainer(Context context) {
        super(context);
    }

    public SearchToolbarContainer(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SearchToolbarContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SearchToolbarContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
