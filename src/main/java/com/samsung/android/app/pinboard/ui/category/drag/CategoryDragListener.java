/*
 * Turns drag events over the category list into visual feedback, auto-scrolling and drops. Each
 * event is mapped to the list child under the pointer. That child's visible thumbnail (image or
 * text) becomes the target: its padding shrinks while hovered and grows back when the pointer
 * leaves. The fragment's draggedView field records which target is currently shrunk. Location
 * events near either horizontal edge start auto-scrolling, and drops go to the fragment's
 * controller. All state lives in the fragment, so this listener only reads and writes its fields.
 */
package com.samsung.android.app.pinboard.ui.category.drag;

import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.SemLogger;

class CategoryDragListener implements View.OnDragListener {

    /**
     * Fragment that owns every field and helper this listener uses, including dragList,
     * draggedView, scrollDirection and dragPaddingPx.
     */
    final DragCategoryListFragment fragment;


    CategoryDragListener(DragCategoryListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Returning false reports this event as not handled.
        if (dragEvent == null) {
            SemLogger.debug(DragCategoryListFragment.TAG, "onDrag() : DragEvent is Null");
            return false;
        }
        if (view == null) {
            SemLogger.debug(DragCategoryListFragment.TAG, "onDrag() : View is Null");
            return false;
        }

        final int action = dragEvent.getAction();

        int currentTouchPosition = fragment.dragList.getPositionAt((int) dragEvent.getX(), (int) dragEvent.getY());
        final View currentTouchedView = fragment.dragList.getChildAt(currentTouchPosition);
        // When no child is under the pointer, any shrunk target is restored and scrolling stops. A
        // drop is still passed to the controller, so a release between items is not lost.
        if (currentTouchedView == null) {
            if (fragment.draggedView != null) {
                fragment.growPadding(fragment.draggedView);
                fragment.draggedView = null;
                fragment.autoScroll(0);
            }

            if (action == DragEvent.ACTION_DROP) {
                fragment.controller.drag(dragEvent.getX(), dragEvent.getY());
            }

            return true;
        }

        ImageView dragTargetImage = (ImageView) currentTouchedView.findViewById(R.id.thumbnail_image);
        TextView dragTargetText = (TextView) currentTouchedView.findViewById(R.id.thumbnail_text);

        View dragTarget;
        // Each row shows either an image or a text thumbnail, and the visible one is the view
        // whose padding animates.
        if (dragTargetImage.getVisibility() == View.VISIBLE) {
            dragTarget = dragTargetImage;
        } else {
            dragTarget = dragTargetText;
        }

        switch (action) {
            case DragEvent.ACTION_DRAG_STARTED:

                break;
            case DragEvent.ACTION_DRAG_ENTERED:

                // Entering a child shrinks its target and records it so later events can restore
                // it.
                fragment.shrinkPadding(dragTarget);
                fragment.draggedView = dragTarget;

                break;

            case DragEvent.ACTION_DRAG_EXITED:

                // growPadding ignores a null draggedView, so exiting with nothing shrunk only
                // stops scrolling.
                fragment.growPadding(fragment.draggedView);
                fragment.autoScroll(0);

                break;
            case DragEvent.ACTION_DRAG_ENDED:

                fragment.growPadding(fragment.draggedView);
                fragment.autoScroll(0);

                break;
            case DragEvent.ACTION_DROP:

                // The controller gets the raw event coordinates before the target's padding is
                // restored and the record is cleared.
                fragment.controller.drag(dragEvent.getX(), dragEvent.getY());

                fragment.growPadding(fragment.draggedView);
                fragment.draggedView = null;

                break;
            case DragEvent.ACTION_DRAG_LOCATION:

                int overlayBarPosition = (int) dragEvent.getX();
                int dragListWidth = fragment.dragList.getWidth();

                // Scroll when the drag comes near either edge of the list
                int tempDirection;
                // Example: with dragPaddingPx 30 on a 1000 px wide list, x = 20 gives -1, x = 975
                // gives 1 and x = 500 gives 0.
                if (overlayBarPosition <= fragment.dragPaddingPx) {
                    tempDirection = -1;
                } else if (overlayBarPosition >= dragListWidth - fragment.dragPaddingPx) {
                    tempDirection = 1;
                } else {
                    tempDirection = 0;
                }
                // autoScroll runs only when the direction changes, so repeated location events in
                // the same zone leave the current scroll running.
                if (fragment.scrollDirection != tempDirection) {
                    SemLogger.info(DragCategoryListFragment.TAG, "AutoScroll Direction = " + tempDirection);
                    fragment.scrollDirection = tempDirection;
                    fragment.autoScroll(tempDirection);
                }

                // Moving from one item straight to another swaps the shrunk target within a single
                // location update.
                if (fragment.draggedView != dragTarget) {
                    fragment.growPadding(fragment.draggedView);
                    fragment.shrinkPadding(dragTarget);
                    fragment.draggedView = dragTarget;
                }
                break;
            default:
                break;
        }

        return true;
    }
}
