// Stand-in for the pen SDK's pen plugin interface: a pen's colour, size and size range, and drawing onto a bitmap.
package com.samsung.android.sdk.pen.plugin.interfaces;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.MotionEvent;

public interface SpenPenInterface {

    /** Told of changes in a pen's advanced settings (the panel calls none of its members). */
    interface ChangeListener {
    }

    float getSize();

    void setSize(float size);

    int getColor();

    void setColor(int color);

    /** Attribute 1: the pen's colour alpha counts; attribute 4: the pen has advanced settings. */
    boolean getPenAttribute(int attribute);

    String getAdvancedSetting();

    void setAdvancedSetting(String advancedSetting);

    float getMinSettingValue();

    float getMaxSettingValue();

    void setBitmap(Bitmap bitmap);

    /** Draws the event's point on the bitmap, joined to the previous one, and adds the area drawn to rect. */
    void draw(MotionEvent event, RectF rect);
}
