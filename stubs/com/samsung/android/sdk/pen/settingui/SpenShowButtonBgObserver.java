// Stand-in for the pen SDK's "show button shapes" observer: buttons get a ripple, and the named shape in the given colour while the accessibility setting is on.
package com.samsung.android.sdk.pen.settingui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.provider.Settings;
import android.view.View;

import com.samsung.android.sdk.pen.util.SPenUtilImage;

public class SpenShowButtonBgObserver {

    private Context mContext;
    private SPenUtilImage mImage;

    public SpenShowButtonBgObserver(Context context, SPenUtilImage image) {
        mContext = context;
        mImage = image;
    }

    public void addButtonBackground(View button, String name, int color, int rippleColor) {
        Drawable shape = null;
        if (Settings.System.getInt(mContext.getContentResolver(), "show_button_background", 0) == 1) {
            shape = mImage.setDrawableImg(name);
            if (shape != null) {
                shape.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
        button.setBackground(new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, null));
    }

    public void close() {
        mContext = null;
        mImage = null;
    }
}
