/*
 * Abstract FrameLayout that combines Checkable's checked-state contract with a method that shows
 * or hides a checkbox, optionally animated. Subclasses implement both; the three constructors only
 * forward to FrameLayout's matching ones.
 */
package com.samsung.android.app.pinboard.dynamicview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

public abstract class DynamicCheckableView extends FrameLayout implements Checkable {
    public abstract void setCheckBoxVisible(boolean visible, boolean animate);

    public DynamicCheckableView(Context context) {
        super(context);
    }

    public DynamicCheckableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DynamicCheckableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
