/*
 * Handles drag events on the content list. A drag start plays the gathering animation unless
 * multi-window is enabled. A drag end tells the presenter. A drop is passed to the presenter with
 * the current group id, unless its clip label is internal_dragNdrop, its data is missing or the
 * group is -3. Every drop also reports its position to the presenter.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;

import com.samsung.android.app.pinboard.util.ContextSurveyLogger;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

class DragListener implements View.OnDragListener {
    private final ContentsListFragment fragment;

    DragListener(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Returning true on ACTION_DRAG_STARTED makes Android deliver the rest of the drag to this
        // view, and on ACTION_DROP it reports the drop as accepted.
        boolean returnValue = true;

        if (event == null) {
            return false;
        }

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                if (!MultiwindowUtils.isMultiWindowEnabled(fragment.multiWindow)) {
                    fragment.playGatheringAnimation(v, event.getX(), event.getY());
                }
                break;
            case DragEvent.ACTION_DRAG_ENTERED:
                break;

            case DragEvent.ACTION_DRAG_ENDED: {
                fragment.presenter.endDrag();
                returnValue = false;
            }
            break;
            case DragEvent.ACTION_DRAG_LOCATION:
                break;
            case DragEvent.ACTION_DRAG_EXITED:
                break;
            case DragEvent.ACTION_DROP: {
                boolean isDragNDrop = false;

                // Each link of the chain is checked because the clip data, its description or its
                // label can be null.
                if ((event.getClipData() != null) && (event.getClipData().getDescription() != null) && (event.getClipData().getDescription().getLabel() != null)
                    && "internal_dragNdrop".equals(event.getClipData().getDescription().getLabel())) {
                    isDragNDrop = true;
                }

                if (isDragNDrop == false) {
                    ClipData data = event.getClipData();
                    int targetGroupId = fragment.currentGroupId;

                    // CHECK FOR NULL OBJECTS
                    if (data == null || targetGroupId == -3) {
                        returnValue = false;
                    } else {
                        ContextSurveyLogger.logFeatureWithExtra("SCMT", "Drop");
                        fragment.presenter.dropContents(fragment.activity, targetGroupId, data);
                    }
                } else {
                    returnValue = false;
                }
                // The drop position goes to the presenter whether or not the drop was accepted.
                fragment.presenter.drag(event.getX(), event.getY());
                break;
            }
            default: {
                SemLogger.error("DragDrop", "Unknown action type received by OnDragListener.");
                // Unknown actions are logged and reported as not handled.
                returnValue = false;
            }

        } // end of switch
        return returnValue;
    }
}
