/*
 * Refreshes the detail pager after a page change. msg.what carries the move direction, and the
 * current page always gets focus handling, the activity as clip callback and a relayout. For a
 * non-negative direction, the pages one and two positions away on each side are looked up by their
 * "detailview_<index>" tags. The page that just became a neighbour then discards its changes, the
 * page now two steps away saves, or both neighbours are reset. All state comes from the owning
 * activity's currentPage() and pager.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.samsung.android.app.pinboard.util.SemLogger;

class DetailViewHandler extends Handler {
    final DetailViewActivity activity;

    /**
     * The no-argument Handler constructor binds to the creating thread's Looper, so messages are
     * handled on that thread. Because handleMessage touches views, the handler has to be built on
     * the thread that owns them.
     */
    DetailViewHandler(DetailViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int direction = msg.what;
        SemLogger.debug("DetailViewActivity", "handleMesage() , direction = " + direction);

        // The current page is refreshed even when the pager is null or the direction is negative;
        // only the neighbour work below depends on those.
        DetailViewLayout current = this.activity.currentPage();
        if (current != null) {
            current.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
            current.setClipCardCallback(this.activity);
            current.relayout();
        } else {
            SemLogger.error("DetailViewActivity", "Unable to find currentView ");
        }
        // A negative direction skips the neighbour updates. A tag with no attached page yields
        // null; at index 0, for example, "detailview_-1" finds nothing. Each neighbour is
        // therefore null-checked before use and only logged otherwise.
        if (direction >= 0 && this.activity.pager != null) {
            int currentIndex = this.activity.pager.getCurrentItem();

            DetailViewLayout leftView = (DetailViewLayout) this.activity.pager
                    .findViewWithTag("detailview_" + (currentIndex - 1));
            if (leftView == null) {
                SemLogger.error("DetailViewActivity", "Unable to find left view ");
            }
            DetailViewLayout rightView = (DetailViewLayout) this.activity.pager
                    .findViewWithTag("detailview_" + (currentIndex + 1));
            if (rightView == null) {
                SemLogger.error("DetailViewActivity", "Unable to find right view ");
            }

            DetailViewLayout left2View = (DetailViewLayout) this.activity.pager
                    .findViewWithTag("detailview_" + (currentIndex - 2));
            if (left2View == null) {
                SemLogger.error("DetailViewActivity", "Unable to find left2 view ");
            }
            DetailViewLayout right2View = (DetailViewLayout) this.activity.pager
                    .findViewWithTag("detailview_" + (currentIndex + 2));
            if (right2View == null) {
                SemLogger.error("DetailViewActivity", "Unable to find right2 view ");
            }

            // 0: moved right, 1: moved left, 2: no move
            switch (direction) {
                // After moving right, the new right neighbour drops its unsaved changes and the
                // page two to the left saves its changes.
                case 0:
                    SemLogger.debug("DetailViewActivity", "update right detail");

                    if (rightView != null) {
                        rightView.getCardController().discardChanges();
                    }

                    if (left2View != null) {
                        left2View.getCardController().saveChanges();
                    }
                    break;
                // After moving left, the new left neighbour discards its changes and the page two
                // to the right saves them.
                case 1:
                    SemLogger.debug("DetailViewActivity", "update left detail");

                    if (leftView != null) {
                        leftView.getCardController().discardChanges();
                    }

                    if (right2View != null) {
                        right2View.getCardController().saveChanges();
                    }
                    break;
                // With no page change, both immediate neighbours get position state 2. Directions
                // above 2 match no case and do nothing here.
                case 2:
                    if (rightView != null) {
                        rightView.getCardController().applyPositionState(2);
                    }

                    if (leftView != null) {
                        leftView.getCardController().applyPositionState(2);
                    }
                    break;
            }
        }
    }
}
