/*
 * Drives the popup's share and delete button highlights and its dismiss timing from hover events
 * on the popup content and on those buttons. Each event first updates the visuals. A tagged button
 * (type 0 share, type 1 delete) is marked selected and its label shown, while an untagged view
 * clears both selections and hides both labels. Only while the controller still allows hover does
 * the listener go on to the controller's message queue. Entering cancels pending messages, moving
 * cancels them and shows a tooltip, and exiting schedules a dismissal after 300 ms.
 */
package com.samsung.android.app.pinboard.ui.airview;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.PointerIconWrapper;
import com.samsung.android.app.pinboard.util.SemLogger;

class AirViewHoverListener implements View.OnHoverListener {
    private final AirViewPopupController controller;

    AirViewHoverListener(AirViewPopupController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onHover(View hoverView, MotionEvent event) {
        if (hoverView == null)
            return false;
        // Share and delete buttons get a MenuItemTag when the popup is bound; the popup content
        // view gets no tag from bindPopupContent, so hovering it takes the untagged branch.
        MenuItemTag tag = (MenuItemTag) hoverView.getTag();
        TextView deleteToast = (TextView) controller.popupView.findViewById(R.id.delete_toast);
        TextView shareToast = (TextView) controller.popupView.findViewById(R.id.share_toast);
        LinearLayout shareToastLayout = (LinearLayout) controller.popupView.findViewById(R.id.share_toast_layout);
        ImageView shareImageView = (ImageView) controller.popupView.findViewById(R.id.share);
        ImageView deleteImageView = (ImageView) controller.popupView.findViewById(R.id.delete);
        if (tag != null) {
            int marginRight = 0;
            // Popups wider than 550 px use the regular right margin for the label row and narrower
            // ones the thin margin; the top padding is the same either way.
            if (controller.popupWidth > 550) {
                marginRight = (int)controller.context.getResources()
                        .getDimension(R.dimen.airview_actionbar_share_button_margin_right);
            } else {
                marginRight = (int)controller.context.getResources()
                        .getDimension(R.dimen.airview_actionbar_share_button_margin_right_thin);
            }
            shareToastLayout.setPaddingRelative(0, (int)controller.context.getResources()
                    .getDimension(R.dimen.airview_actionbar_button_margin_top), marginRight, 0);
            if (tag.type == 1) {
                deleteImageView.setSelected(true);
                deleteToast.setVisibility(View.VISIBLE);
                shareToast.setVisibility(View.GONE);
            } else if (tag.type == 0) {
                shareImageView.setSelected(true);
                shareToast.setVisibility(View.VISIBLE);
                deleteToast.setVisibility(View.GONE);
            }
        } else {
            deleteImageView.setSelected(false);
            shareImageView.setSelected(false);
            shareToast.setVisibility(View.GONE);
            deleteToast.setVisibility(View.GONE);
        }
        // The visual updates above run even while hover is disallowed; only the message handling
        // below is skipped, and false reports the event as not consumed.
        if (!controller.hoverAllowed) {
            return false;
        }

        switch (event.getAction()) {
        case MotionEvent.ACTION_HOVER_ENTER:
            // Only a pending dismiss triggers the clear, but clearHandlerMsg also drops any
            // pending show message.
            if (controller.controller.hasMessages(2)) {
                controller.clearHandlerMsg();
            }
            if (tag != null) {
                controller.changePointerIcon(hoverView, PointerIconWrapper.POINTER_TEXT);
            } else {
                controller.changePointerIcon(hoverView, 9990001);
            }
            SemLogger.debug("AirViewPopupController", "mAirViewPopupHoverListener : ACTION_HOVER_ENTER ");
            break;

        case MotionEvent.ACTION_HOVER_MOVE:
            controller.clearHandlerMsg();
            Object hoverPopup = HoverPopupWrapper2.create(
                    controller.context, hoverView).getHoverPopup();
            HoverPopupWrapper popupwrapper = HoverPopupWrapper.create(hoverPopup);
            if (popupwrapper != null) {
                popupwrapper.show(HoverPopupWrapper.STATE_SHOWN);
                SemLogger.debug("AirViewPopupController", "ToolTip");
            }
            int buttonState = event.getButtonState();
            // With the stylus primary button held, the popup is dismissed with no delay and the
            // copy pointer is shown.
            if (buttonState == MotionEvent.BUTTON_STYLUS_PRIMARY) {
                controller.scheduleDismiss(0);
                controller.changePointerIcon(hoverView, PointerIconWrapper.POINTER_COPY);
                return true;
            }
            break;
        case MotionEvent.ACTION_HOVER_EXIT:
            controller.clearHandlerMsg();
            // Exit waits 300 ms, so re-entering within that window keeps the popup, because ENTER
            // clears the pending dismiss.
            controller.scheduleDismiss(300);

            SemLogger.debug("AirViewPopupController", "mAirViewPopupHoverListener : ACTION_HOVER_EXIT ");
            break;
        }
        return true;
    }
}
