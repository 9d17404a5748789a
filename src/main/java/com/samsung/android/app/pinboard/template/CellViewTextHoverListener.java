/*
 * Hover listener for cell text views. With the stylus primary button pressed, it dismisses a
 * showing hover popup and switches the pointer to the copy icon. Otherwise an enter event is
 * passed on to the view only when the last visible line is ellipsized; every other enter is
 * consumed.
 */
package com.samsung.android.app.pinboard.template;

import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.PointerIconWrapper;
import com.samsung.android.app.pinboard.util.SemLogger;

class CellViewTextHoverListener implements View.OnHoverListener {
    final AirviewPlugin plugin;

    CellViewTextHoverListener(AirviewPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onHover(View v, MotionEvent event) {
        // The result of the pointer change is ignored, and the event is always consumed.
        if (event.getButtonState() == MotionEvent.BUTTON_STYLUS_PRIMARY) {
            HoverPopupWrapper hpw = HoverPopupWrapper.create(HoverPopupWrapper2.create(plugin.context, v).getHoverPopup());
            if (hpw != null && hpw.isShowing()) {
                hpw.dismiss();
            }
            plugin.setPointerIcon(v, PointerIconWrapper.POINTER_COPY);
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER: {
                SemLogger.debug("AirviewPlugin", "mCellViewTextHoverListener : ACTION_HOVER_ENTER ");
                if (v != null) {
                    TextView textDataView = (TextView) v;
                    Layout layout = textDataView.getLayout();
                    int lineCount = textDataView.getLineCount();
                    int maxLine = textDataView.getMaxLines();
                    if (lineCount >= maxLine) {
                        if (layout != null && layout.getEllipsisCount(maxLine - 1) > 0) {
                            // Truncated text falls through to break and returns false, letting the
                            // view's hover handling run; the error log only records the state.
                            SemLogger.error("AirviewPlugin", "text view state is ellipsis ");
                        } else {
                            return true;
                        }
                    } else {
                        if (layout != null && layout.getEllipsisCount(lineCount - 1) > 0) {
                            SemLogger.error("AirviewPlugin", "text view state is ellipsis ");
                        } else {
                            return true;
                        }
                    }
                } else {
                    // A null view consumes the event.
                    return true;
                }

                break;
            }

            case MotionEvent.ACTION_HOVER_EXIT: {
                SemLogger.debug("AirviewPlugin", "mCellViewTextHoverListener : ACTION_HOVER_EXIT ");
                break;
            }
        }

        return false;
    }
}
