/*
 * Mirrors a new pen selection onto the toolbar's colour button. It stores the pen settings in the
 * activity, shows the pen colour, swaps the button background according to the pen type, and then
 * marks the colour button as selected.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.sdk.pen.SpenSettingPenInfo;
import com.samsung.android.sdk.pen.engine.SpenPenChangeListener;

class PenChangeListener implements SpenPenChangeListener {

    final PhotoEditActivity activity;

    PenChangeListener(PhotoEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onChanged(SpenSettingPenInfo info) {
        activity.penInfo = info;
        activity.colorButton.setColor(info.color);

        // info.name must be non-null, since equals is called on it; a name matching none of the
        // seven preloaded pens leaves the previous background in place.
        String penName = info.name;
        if (penName.equals("com.samsung.android.sdk.pen.pen.preload.FountainPen")) {
            activity.colorButton.setBackgroundResource(R.drawable.scrapbook_btn_highlight_fountain_pen);
        }
        else if (penName.equals("com.samsung.android.sdk.pen.pen.preload.ChineseBrush")) {
            activity.colorButton.setBackgroundResource(R.drawable.scrapbook_btn_highlight_brush);
        }
        else if (penName.equals("com.samsung.android.sdk.pen.pen.preload.Pencil")) {
            activity.colorButton.setBackgroundResource(R.drawable.scrapbook_btn_highlight_pencil);
        }
        else if (penName.equals("com.samsung.android.sdk.pen.pen.preload.Marker")) {
            activity.colorButton.setBackgroundResource(R.drawable.scrapbook_btn_highlight_highlihgter_pen);
        }
        else if (penName.equals("com.samsung.android.sdk.pen.pen.preload.ObliquePen")) {
            activity.colorButton.setBackgroundResource(R.drawable.scrapbook_btn_highlight_calligraphy_pen);
        }
        else if (penName.equals("com.samsung.android.sdk.pen.pen.preload.InkPen")) {
            activity.colorButton.setBackgroundResource(R.drawable.scrapbook_btn_highlight_pen);
        }
        else if (penName.equals("com.samsung.android.sdk.pen.pen.preload.MagicPen")) {
            activity.colorButton.setBackgroundResource(R.drawable.scrapbook_btn_highlight_correctpen_pen);
        }

        // Runs on every pen change, so choosing a pen moves the selection back to the colour
        // button even when another tool button was selected.
        activity.selectButton(activity.colorButtonLayout);
    }

}
