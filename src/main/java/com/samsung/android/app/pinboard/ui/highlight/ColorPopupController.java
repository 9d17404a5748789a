/*
 * Owns the two highlight toolbar popups, the color picker (type 0) and the eraser (type 1), along
 * with the current pen color. The color is read from preferences at construction, handed to each
 * new picker, and updated through ColorPickerSelectionListener. Color picks and clear-all events
 * reach the single ColorPopupListener. Each showPopup call builds a new dialog and keeps only the
 * latest one of each type.
 */
package com.samsung.android.app.pinboard.ui.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.PinboardPreferences;

public class ColorPopupController {

    Context context;
    ColorPopupListener listener;
    /**
     * Zero only until loadSavedColor runs in the constructor.
     */
    int selectedColor = 0;
    private HighlightColorPickerDialog colorPickerDialog;
    private EraserPopupDialog eraserDialog;

    public ColorPopupController(Context context) {
        this.context = context;
        loadSavedColor();
    }

    /**
     * The context must be an Activity for this cast; the parsed default is used only when no color
     * has been saved.
     */
    private void loadSavedColor() {
        int defaultColor = Color.parseColor("#00ff42");
        selectedColor = PinboardPreferences.getHighlightPenColor((Activity) context, defaultColor);
    }

    // type 0 is the color picker, type 1 the eraser popup
    public void showPopup(int type) {
        switch (type) {
            case 0:
                // The dialog is positioned from dimension resources and its arrow is set before
                // show, so it opens in place.
                colorPickerDialog = new HighlightColorPickerDialog(context, selectedColor);
                colorPickerDialog.updatePosition(
                        (int) context.getResources().getDimension(
                                R.dimen.highlight_toolbar_popup_color_picker_left),
                        (int) context.getResources().getDimension(
                                R.dimen.highlight_toolbar_popup_top));

                colorPickerDialog.setArrowPosition(
                        1,
                        (int) context.getResources().getDimension(
                                R.dimen.highlight_toolbar_popup_color_picker_pointer_left_top));

                colorPickerDialog.setColorSelectListener(new ColorPickerSelectionListener(this));
                colorPickerDialog.setOnDismissListener(new ColorPickerDismissListener(this));
                colorPickerDialog.show();

                // Focus moves to the green swatch only after show, and only if the layout has that
                // view.
                View greenColor = colorPickerDialog.findViewById(R.id.color_green);
                if (greenColor != null) {
                    greenColor.requestFocus();
                }
                break;

            case 1:
                eraserDialog = new EraserPopupDialog(context);
                eraserDialog.setOnClearAllListener(new EraserClearListener(this));
                eraserDialog.setOnDismissListener(new EraserDismissListener(this));
                eraserDialog.show();
                break;
        }
    }

    /**
     * Returns false for an unknown type or for a popup that was never created.
     */
    public boolean isPopupShowing(int type) {
        boolean showing = false;

        switch (type) {
            case 0:
                if (colorPickerDialog != null) {
                    showing = colorPickerDialog.isShowing();
                }
                break;
            case 1:
                if (eraserDialog != null) {
                    showing = eraserDialog.isShowing();
                }
                break;
        }
        return showing;
    }

    public void clearPopupState(int type) {
        switch (type) {
        }
    }

    /**
     * Closes whichever popups are open; a popup that was never created is skipped.
     */
    public void dismissAll() {
        if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
        }

        if (eraserDialog != null && eraserDialog.isShowing()) {
            eraserDialog.dismiss();
        }
    }

    /**
     * Only popups that are currently open are closed and rebuilt through showPopup, which reads
     * the position resources again; closed popups stay closed.
     */
    public void dismissAndReopen() {
        if (colorPickerDialog != null && colorPickerDialog.isShowing()) {
            colorPickerDialog.dismiss();
            showPopup(0);
        }

        if (eraserDialog != null && eraserDialog.isShowing()) {
            eraserDialog.dismiss();
            showPopup(1);
        }
    }

    public void setPopupListener(ColorPopupListener listener) {
        this.listener = listener;
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
