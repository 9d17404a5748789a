/*
 * Shows short toasts through one static Toast shared by every caller. The previous toast is
 * cancelled first, so a new message replaces an older one instead of queueing behind it.
 */
package com.samsung.android.app.pinboard.ui.detailview;

import android.content.Context;
import android.widget.Toast;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.util.SemLogger;

public class ToastHelper implements SmartClipUris {
    /**
     * Holds the last shown toast across all calls, along with the context it was made from, until
     * the next call replaces it.
     */
    private static Toast currentToast;

    public static void showToast(Context context, int resourceID) {
        if (currentToast == null) {
            SemLogger.debug("DisplayDialogMenu", "showToast(), mMaxCharsInputToast is null");
        }

        if (currentToast != null) {
            currentToast.cancel();
        }

        currentToast = Toast.makeText(context,
                context.getResources().getString(resourceID), Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showToast(Context context, String string) {
        if (currentToast == null) {
            SemLogger.debug("DisplayDialogMenu", "showToast(), mMaxCharsInputToast is null");
        }

        // Like the resource overload, this cancels before creating, so only the newest toast
        // stays.
        if (currentToast != null) {
            currentToast.cancel();
        }

        currentToast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        currentToast.show();
    }
}
