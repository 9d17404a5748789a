/*
 * Borderless, undimmed dialog that shows a row of color swatches for a highlight. The constructor
 * inflates the layout, marks the swatch whose tag matches the starting color and gives every child
 * of the swatch container one click listener. The caller then sets a ColorSelectListener, places
 * the window with updatePosition, shows it and calls setArrowPosition to reveal a pointer arrow. A
 * touch that reaches the dialog outside the swatch container closes it.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper;
import com.samsung.android.app.pinboard.compat.HoverPopupWrapper2;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;
import com.samsung.android.app.pinboard.util.MultiwindowUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;

public class HighlightColorPickerDialog extends Dialog {

    /**
     * Shared by every child of the swatch container and created with a reference to this dialog.
     */
    private View.OnClickListener colorClickListener = new ColorClickListener(this);
    /**
     * Package-private, so classes in this package can read it; null until setColorSelectListener
     * is called.
     */
    ColorSelectListener listener;

    private Context context;

    private ViewGroup container;
    /**
     * Subtracted from the anchor x in updatePosition; it is loaded only in toolbar mode and stays
     * 0 otherwise.
     */
    private int pointerLeft;
    /**
     * Extra vertical gap added only in toolbar mode; 0 otherwise.
     */
    private int menuYOffset;

    private boolean toolbarMode = false;

    /**
     * Used only by updatePosition, which checks it for null before use.
     */
    private MultiWindowWrapper multiWindow;

    public HighlightColorPickerDialog(Context context, int inputColor) {
        // Non-toolbar placement, so pointerLeft and menuYOffset stay 0 for dialogs built this way.
        this(context, inputColor, false);
    }

    public HighlightColorPickerDialog(Context context, int inputColor, boolean toolbarMode) {
        super(context);
        this.context = context;
        initViews(inputColor, toolbarMode);
    }

    private void initViews(int inputColor, boolean toolbarMode) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background and no dimming let the layout's own shape float over the page
        // without darkening it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setContentView(R.layout.highlight_color_picker);
        setCanceledOnTouchOutside(true);

        this.toolbarMode = toolbarMode;
        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        multiWindow = MultiwindowUtils.createMultiWindow((Activity) context);

        if (toolbarMode) {
            pointerLeft = (int) getContext().getResources()
                                            .getDimension(R.dimen.highlight_toolbar_popup_color_picker_pointer_left);
            menuYOffset = (int) getContext().getResources().getDimension(R.dimen.highlight_popup_edit_menu_y_offest);
        }

        // If the layout lacks this container, no swatch is marked or wired, and onTouchEvent falls
        // back to default dialog handling.
        container = (ViewGroup) findViewById(R.id.color_picker_container);
        if (container != null) {
            // Turns on hover tooltips for the four swatches.
            HoverPopupWrapper2.create(context, container.findViewById(R.id.color_green)).setHoverPopupType(HoverPopupWrapper
                                                                                                                   .STATE_SHOWN);
            HoverPopupWrapper2.create(context, container.findViewById(R.id.color_orange)).setHoverPopupType(HoverPopupWrapper
                                                                                                                    .STATE_SHOWN);
            HoverPopupWrapper2.create(context, container.findViewById(R.id.color_yellow)).setHoverPopupType(HoverPopupWrapper
                                                                                                                    .STATE_SHOWN);
            HoverPopupWrapper2.create(context, container.findViewById(R.id.color_pink)).setHoverPopupType(HoverPopupWrapper
                                                                                                                  .STATE_SHOWN);

            // Only the tag side is upper-cased before the comparison, so a tag such as "#abcdef"
            // matches only when toHexColor yields "ABCDEF".
            String curTag = "#" + PinboardUtils.toHexColor(inputColor);
            int size = container.getChildCount();
            for (int i = 0; i < size; i++) {
                View v = container.getChildAt(i);
                Object tag = v.getTag();
                // Untagged children still get the click listener but are never marked selected; a
                // tag that is not a String would fail the cast.
                if (tag != null) {
                    if (curTag.equals(((String) tag).toUpperCase())) {
                        v.setSelected(true);
                    }
                }
                v.setOnClickListener(colorClickListener);
            }
        }
    }

    public void setColorSelectListener(ColorSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Writes into the window's layout params without calling setAttributes; the manager calls it
     * before show(), so the values are in place when the window is added.
     */
    public void updatePosition(int posX, int posY) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        boolean isRTL = getContext().getResources().getConfiguration().getLayoutDirection()
                        == View.LAYOUT_DIRECTION_RTL;

        boolean USE_POPUP_ACTIVITY = getContext().getResources().getBoolean(R.bool.enablePopupActivity);
        boolean isPortrait = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        // This is the width left after a 62.5% share. On a 1600 px wide screen it is 1600 -
        // (int)(1600 * 0.625) = 1600 - 1000 = 600.
        int sideMenuWidth =
                (int) (PinboardUtils.getScreenWidth(getContext()) - (int) (PinboardUtils.getScreenWidth(getContext()) * 0.625f));

        // Toolbar mode anchors to the bottom start corner, so y counts up from the bottom edge as
        // posY plus the gap.
        if (toolbarMode) {
            params.gravity = Gravity.START | Gravity.BOTTOM;
            params.x = posX - pointerLeft;
            params.y = posY + menuYOffset;
        } else {
            // Non-toolbar mode anchors to the top. Here pointerLeft is 0, because it is loaded
            // only in toolbar mode, so x is just posX.
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = posX - pointerLeft;
            params.y = posY;

            // In landscape, single-window mode with popup activity enabled, x is replaced by the
            // side menu width plus a fixed dimension, and posX is ignored.
            if (USE_POPUP_ACTIVITY) {
                if (!isPortrait && multiWindow != null && !multiWindow.isMultiWindow()) {
                    params.gravity = Gravity.START | Gravity.TOP;
                    params.x = sideMenuWidth + (int) getContext().getResources()
                                                                 .getDimension(R.dimen.highlight_popup_edit_menu_color_rtl);
                }
            }

            // RTL overrides the steps above: END gravity measures x from the right edge. With
            // pointerLeft 0, x = dimension - posX, so a 20 px dimension and a posX of 100 give
            // -80.
            if (isRTL) {
                params.gravity = Gravity.END | Gravity.TOP;
                params.x = pointerLeft - posX + (int) getContext().getResources()
                                                                  .getDimension(R.dimen.highlight_popup_edit_menu_color_rtl);
            }
        }
    }

    /**
     * Value 1 shows the upward arrow and 2 the downward one; any other value changes nothing. posX
     * is applied as the arrow's x in pixels within its parent.
     */
    public void setArrowPosition(int arrowPosition, int posX) {
        ImageView arrowImage = null;
        switch (arrowPosition) {
            case 1:
                arrowImage = (ImageView) findViewById(R.id.arrow_up);
                break;
            case 2:
                arrowImage = (ImageView) findViewById(R.id.arrow_dn);
                break;
        }

        if (arrowImage != null) {
            arrowImage.setVisibility(View.VISIBLE);
            arrowImage.setX(posX);
        }
    }

    /**
     * Dialog passes here the touches that no view consumed. One that lands outside the container's
     * hit rect closes the dialog and is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (container == null) {
            return super.onTouchEvent(event);
        } else {
            Rect popupRect = new Rect();
            container.getHitRect(popupRect);
            if (!popupRect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
                return true;
            } else {
                return super.onTouchEvent(event);
            }
        }
    }
}
