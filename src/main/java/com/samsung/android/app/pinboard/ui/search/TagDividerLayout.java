/*
 * Builds a LinearLayout that starts with one divider child, whose width comes from a dimension
 * resource and whose height matches the parent.
 */
package com.samsung.android.app.pinboard.ui.search;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.samsung.android.app.pinboard.R;

public class TagDividerLayout extends LinearLayout {

    public TagDividerLayout(Context context) {
        super(context);

        addDivider();
    }

    private void addDivider() {
        View divider = new View(getContext());
        LayoutParams params = new LayoutParams(
                getResources().getDimensionPixelSize(R.dimen.search_tag_item_divider_width),
                LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(params);
        addView(divider);
    }

    public int getExpectedWidth() {
        // Reports the divider's layout width, which holds only while the divider is still child 0.
        return getChildAt(0).getLayoutParams().width + 0;
    }
}
