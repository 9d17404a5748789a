/*
 * Helpers that size, place and animate an activity's window. setWindowSize, setFullScreen and
 * setPopupWindowSize each read the window's current attributes, change size, gravity, flags or
 * dim, and write them back with setAttributes so the change takes effect. The transition helpers
 * animate only on tablets outside multi-window mode and must be called right after startActivity
 * or finish, when overridePendingTransition applies.
 */
package com.samsung.android.app.pinboard.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.LayoutParamsWrapper;
import com.samsung.android.app.pinboard.compat.MultiWindowWrapper;

public class WindowUtils {

    public static void setWindowSize(Activity activity, int orientation) {
        SemLogger.debug("WindowUtils", "setWindowSize, orientation=" + orientation);
        int width;
        int height;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape gives a full-height panel 62.5% of the screen width, e.g. a
            // 2560-pixel-wide screen gives 1600 pixels.
            width = (int) (PinboardUtils.getScreenWidth(activity) * 0.625f);
            height = RelativeLayout.LayoutParams.MATCH_PARENT;
        } else {
            // Portrait gives full width and half the height; the cast comes before the division,
            // so a 1601-pixel height gives 800.
            width = (int) PinboardUtils.getScreenWidth(activity);
            height = (int) PinboardUtils.getScreenHeight(activity) / 2;
        }

        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        LayoutParamsWrapper.setExtensionFlags(params, 3);
        // Bottom-right gravity places the reduced window against that corner.
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.width = width;
        params.height = height;
        params.dimAmount = 0.3f;

        window.setAttributes(params);
    }

    public static void applyEnterTransition(Activity activity,
                                            MultiWindowWrapper multiWindowWrapper) {
        if (FeatureUtils.isTablet(activity)) {
            // A null wrapper counts as not in multi-window, so the slide-in from the right plays.
            if (multiWindowWrapper == null || !multiWindowWrapper.isMultiWindow()) {
                activity.overridePendingTransition(R.anim.dialog_window_trans_in_from_right, -1);
            }
        }
    }

    public static void applyExitTransition(Activity activity,
                                           MultiWindowWrapper multiWindowWrapper) {
        if (FeatureUtils.isTablet(activity)) {
            if (multiWindowWrapper == null || !multiWindowWrapper.isMultiWindow()) {
                // Exit direction follows orientation: to the right in landscape, where
                // setWindowSize puts the window at the right edge, and down in portrait, where it
                // fills the bottom half.
                if (PinboardUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                    activity.overridePendingTransition(-1,
                            R.anim.dialog_window_trans_out_to_right);
                } else {
                    activity.overridePendingTransition(-1,
                            R.anim.dialog_window_trans_out_to_bottom);
                }
            }
        }
    }

    public static void setFullScreen(Activity activity) {

        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        LayoutParamsWrapper.setExtensionFlags(params, 2);
        LayoutParamsWrapper.setExtensionFlags(params, 1);
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Match-parent in both dimensions overrides any reduced size from setWindowSize; gravity
        // is left as it was.
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;

        window.setAttributes(params);
    }

    public static void setPopupWindowSize(Activity activity, Window window) {

        // Returns without change when either argument is null.
        if (activity == null || window == null) {
            return;
        }

        WindowManager.LayoutParams params = window.getAttributes();

        params.width = activity.getResources().getDimensionPixelSize(
                R.dimen.activity_width_for_popup_activity);
        params.height = activity.getResources().getDimensionPixelSize(
                R.dimen.activity_height_for_popup_activity);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.dimAmount = 0.3f;

        window.setAttributes(params);
    }

    public static boolean isRtl(View v) {
        return v.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
