/*
 * A horizontal separator placed between tag items. In normal mode it holds a comma TextView
 * followed by an empty View of fixed width; in edit mode it holds only the View. getExpectedWidth
 * estimates its width before layout from those children, in the order makeDivider added them.
 */
package com.samsung.android.app.pinboard.ui.detailview.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;

public class TagItemDivider extends LinearLayout implements ITagKeyItem {

    /**
     * False unless the two-argument constructor sets it, so the three standard constructors always
     * add the comma.
     */
    private boolean mIsEditMode;

    public TagItemDivider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        makeDivider();
    }

    public TagItemDivider(Context context, AttributeSet attrs) {
        super(context, attrs);
        makeDivider();
    }

    public TagItemDivider(Context context) {
        super(context);
        makeDivider();
    }

    public TagItemDivider(Context context, boolean bEditMode) {
        super(context);
        // Must be set before makeDivider, which reads it to decide whether to add the comma.
        mIsEditMode = bEditMode;
        makeDivider();
    }

    private void makeDivider() {
        if (!mIsEditMode) {
            TextView divider = new TextView(mContext);
            int textSize = getResources().getInteger(R.integer.detailview_tag_text_size);

            divider.setText(",");
            divider.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            divider.setTextColor(getResources().getColor(
                    R.color.detailview_secondary_text_color));
            addView(divider);
        }

        View view = new View(mContext);
        view.setLayoutParams(new LinearLayout.LayoutParams(getResources()
                .getDimensionPixelSize(R.dimen.tag_item_divider_width), LayoutParams.MATCH_PARENT));
        addView(view);
    }

    @Override
    public int getExpectedWidth() {
        int expectedWidth = 0;
        int index = 0;

        // The comma is child 0 only outside edit mode, so the index of the spacer View depends on
        // the mode.
        if (!mIsEditMode) {
            TextView comma = (TextView) getChildAt(index);
            // Measures the comma's drawn text width with its paint, since the view may not have
            // been measured yet.
            expectedWidth += (int) comma.getPaint().measureText(comma.getText().toString());
            index++;
        }

        // Adds the pixel width set in makeDivider's layout params.
        expectedWidth += getChildAt(index).getLayoutParams().width;

        return expectedWidth;
    }
}
