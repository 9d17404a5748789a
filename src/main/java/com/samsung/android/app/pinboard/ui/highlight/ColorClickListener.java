package com.samsung.android.app.pinboard.ui.highlight;

import android.graphics.Color;
import android.view.View;

/**
 * Click listener of the colour swatches in the HighlightColorPickerDialog. The swatch's tag holds
 * its colour as "#RRGGBB"; the colour goes to the dialog's listener and the dialog closes.
 */
class ColorClickListener implements View.OnClickListener {

    final HighlightColorPickerDialog dialog;

    ColorClickListener(HighlightColorPickerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag != null && dialog.listener != null) {
            dialog.listener.onColorSelected(Color.parseColor((String) tag));
        }
        dialog.dismiss();
    }
}
