/*
 * Pen button variant of ColorBarButton that takes its color bar's bottom margin, width and height
 * from the highlight toolbar dimension resources.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.customview.ColorBarButton;

public class ColorButton extends ColorBarButton {

    public ColorButton(Context context) {
        super(context);
    }

    public ColorButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getColorBarBottomMargin() {
        // getDimension returns pixels as a float; the int cast truncates, so 12.7 becomes 12.
        return (int) getResources()
                .getDimension(R.dimen.highlight_toolbar_color_button_color_bar_bottom_margin);
    }

    @Override
    public int getColorBarWidth() {
        return (int) getResources()
                .getDimension(R.dimen.highlight_toolbar_color_button_color_bar_width);
    }

    @Override
    public int getColorBarHeight() {
        return (int) getResources()
                .getDimension(R.dimen.highlight_toolbar_color_button_color_bar_height);
    }
}
