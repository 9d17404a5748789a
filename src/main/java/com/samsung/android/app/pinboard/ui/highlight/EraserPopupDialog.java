/*
 * Shows a small popup with no title and no dimming behind it, holding a clear-all area; the popup
 * closes on outside taps. At construction it sizes itself from the measured label text and sits
 * near the toolbar's eraser arrow, with separate placement for wide landscape and RTL layouts. A
 * tap on the container goes to ClearAllClickListener, which calls the listener registered through
 * setOnClearAllListener and then dismisses.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;

public class EraserPopupDialog extends Dialog {

    ClearAllListener callback;
    private ViewGroup container;
    private Context context;
    private MultiWindowWrapper multiWindow;

    public EraserPopupDialog(Context context) {
        super(context);
        this.context = context;
        setupWindow();
    }

    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.highlight_clear_all);
        setCanceledOnTouchOutside(true);

        // The context must be an Activity for this cast.
        multiWindow = MultiwindowUtils.createMultiWindow((Activity) context);
        container = (ViewGroup) findViewById(R.id.eraser_container);

        // Without the container view, no click listener, size or position is set up, and the
        // window keeps its default placement.
        if (container != null) {
            TextView clearAllView = (TextView) container.findViewById(R.id.clear_all);
            container.setOnClickListener(new ClearAllClickListener(this));

            // Measure text width for layout sizing
            String label = getContext().getResources().getString(R.string._clear);
            Rect bounds = new Rect();
            Paint paint = clearAllView.getPaint();
            paint.setTextSize(clearAllView.getTextSize());
            paint.getTextBounds(label, 0, label.length(), bounds);

            int textWidth = bounds.width();

            Resources res = getContext().getResources();
            int horizontalMargin = (int) res.getDimension(
                    R.dimen.highlight_toolbar_popup_eraser_text_margin_side);
            int horizontalPadding = (int) res.getDimension(
                    R.dimen.highlight_toolbar_popup_eraser_inner_padding_side);

            // Width is the text plus margin and padding on both sides: text 100, margin 10 and
            // padding 5 give 130, and an arrow offset of 200 then gives a left edge of 135,
            // centering the popup on the arrow.
            int popupWidth = textWidth + 2 * (horizontalMargin + horizontalPadding);
            int arrowOffset = (int) res.getDimension(R.dimen.highlight_toolbar_popup_eraser_arrow_left);
            int centeredLeft = arrowOffset - popupWidth / 2;

            boolean isRtl = getContext().getResources().getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL;
            boolean popupEnabled = getContext().getResources().getBoolean(R.bool.enablePopupActivity);
            boolean isPortrait = getContext().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            int wideWidth = (int) PinboardUtils.getScreenWidth(getContext());
            // The wide position leaves the popup's left edge at 37.5% of the screen width: a 1600
            // px screen gives 1600 − 1000 = 600.
            int wideSize = (int) (PinboardUtils.getScreenWidth(getContext()) * 0.625f);
            int widePosition = wideWidth - wideSize;

            // These values are written into the attributes object the window returned, before the
            // dialog is shown.
            params.gravity = android.view.Gravity.START | android.view.Gravity.TOP;
            params.x = centeredLeft;
            params.y = (int) getContext().getResources().getDimension(R.dimen.highlight_toolbar_popup_top);

            // The wide position applies only when the popup-activity flag is on, the screen is in
            // landscape and the app is not in multi-window mode.
            if (popupEnabled && !isPortrait && multiWindow != null && !multiWindow.isMultiWindow()) {
                params.gravity = android.view.Gravity.START | android.view.Gravity.TOP;
                params.x = widePosition;
            }

            // RTL is checked last, so it overrides the wide position and measures the centered
            // offset from the end edge.
            if (isRtl) {
                params.gravity = android.view.Gravity.END | android.view.Gravity.TOP;
                params.x = centeredLeft;
            }
        }
    }

    public void setOnClearAllListener(ClearAllListener listener) {
        callback = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the container's hit rectangle dismisses the popup and consumes the
        // event; touches inside get the default dialog handling.
        if (container == null) {
            return super.onTouchEvent(event);
        }

        boolean handled = true;
        Rect hitRect = new Rect();
        container.getHitRect(hitRect);
        if (!hitRect.contains((int) event.getX(), (int) event.getY())) {
            dismiss();
        } else {
            handled = super.onTouchEvent(event);
        }

        return handled;
    }
}
