/*
 * Keeps the drag handle and list drawing in step with mode and size changes. Either change sets
 * the grab handle's end padding to the negated icon end margin and invalidates the list helper,
 * each only when that object exists. Zone changes are ignored.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.graphics.Rect;

import com.samsung.android.app.pinboard.compat.StateChangeCallback;

class ReorderScrollListener implements StateChangeCallback {
    final MergedItemReorderActivity activity;

    ReorderScrollListener(MergedItemReorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onModeChanged(boolean activated) {
        // Only a mode change reapplies the popup layout.
        this.activity.applyPopupLayout();
        if (this.activity.dragHandler != null) {
            this.activity.dragHandler.setDragGrabHandlePadding(0, 0, -this.activity.computeIconMarginEnd(), 0);
        }
        if (this.activity.listHelper != null) {
            this.activity.listHelper.invalidate();
        }
    }

    @Override
    public void onSizeChanged(Rect rect) {
        if (this.activity.dragHandler != null) {
            this.activity.dragHandler.setDragGrabHandlePadding(0, 0, -this.activity.computeIconMarginEnd(), 0);
        }
        if (this.activity.listHelper != null) {
            this.activity.listHelper.invalidate();
        }
    }

    @Override
    public void onZoneChanged(int zone) {
    }
}
