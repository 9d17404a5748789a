/*
 * Copies text to the clipboard and sends a copy broadcast for a file path, preferring vendor
 * clipboard services reached through reflection. isClipboardEnabled probes the legacy
 * ClipboardExManager and then SemClipboardManager for isEnabled; copyText tries setData in the
 * same order and falls back to the standard ClipboardManager when both reflective calls fail or
 * the vendor clipboard reports itself disabled.
 */
package com.samsung.android.app.pinboard.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.compat.ClipboardServiceNames;

public class ClipboardUtils {

    public static void copyText(Context context, CharSequence text) {
        if (isClipboardEnabled(context)) {
            // This service object is the receiver of every reflected call below, so it must be an
            // instance of whichever manager class is being tried.
            Object service = context.getSystemService(ClipboardServiceNames.clipboardServiceName);
            Object ex_data;
            // Legacy ClipboardExManager API first, then SemClipboardManager
            try {
                // Builds the legacy text clip reflectively, fills it through SetText, then passes
                // it with the context to setData.
                ex_data = Class.forName("android.sec.clipboard.data.list.ClipboardDataText")
                        .newInstance();
                ex_data.getClass().getDeclaredMethod("SetText", CharSequence.class)
                        .invoke(ex_data, text);
                Class.forName("android.sec.clipboard.ClipboardExManager")
                        .getDeclaredMethod("setData", Context.class, ex_data.getClass())
                        .invoke(service, context, ex_data);
            } catch (Exception e1) {
                SemLogger.debug("Pinboard", "Fail to find method: " + e1);

                // The second path builds a SemTextClipData with setText and calls the
                // three-argument setData with a null result listener, so no completion callback
                // comes back.
                try {
                    ex_data = Class
                            .forName("com.samsung.android.content.clipboard.data.SemTextClipData")
                            .newInstance();
                    Class<?> listenerCls = Class.forName(
                           "com.samsung.android.content.clipboard.SemClipboardManager$OnAddClipResultListener");
                    ex_data.getClass().getDeclaredMethod("setText", CharSequence.class)
                           .invoke(ex_data, text);
                    Class.forName("com.samsung.android.content.clipboard.SemClipboardManager")
                                 .getDeclaredMethod("setData", Context.class, ex_data.getClass(),
                                                    listenerCls)
                                 .invoke(service, context, ex_data, null);
                } catch (Exception e2) {
                    // If both reflective paths fail, the standard ClipboardManager is used instead.
                    SemLogger.debug("Pinboard", "Fail to find method: " + e2);
                    ClipboardManager clipboard =
                        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    // The copied text serves as both the clip label and its content.
                    clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
                }
            }
        } else {
            ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static void sendCopyBroadcast(Context context, String path) {
        // The broadcast goes out only when a vendor clipboard reports itself enabled; otherwise a
        // not-supported toast is shown and nothing is sent.
        if (isClipboardEnabled(context)) {

            Intent intent = new Intent("com.samsung.clipboardsaveservice.CLIPBOARD_COPY_RECEIVER");
            intent.putExtra("copyPath", path);
            intent.putExtra("darkTheme", false);
            context.sendBroadcast(intent);
        } else {
            showNotSupportedToast(context);
        }
    }

    private static void showNotSupportedToast(Context context) {

        Toast.makeText(context, R.string.toast_not_supported, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the first isEnabled answer a reflective call yields; any exception, including a
     * service that is not an instance of the probed class or a null result, counts as a failed
     * probe.
     */
    public static boolean isClipboardEnabled(Context context) {
        Object service = context.getSystemService(ClipboardServiceNames.clipboardServiceName);

        boolean enabled = false;
        try {
            enabled = (boolean) Class.forName("android.sec.clipboard.ClipboardExManager")
                          .getDeclaredMethod("isEnabled")
                          .invoke(service);
        } catch (Exception e1) {
            SemLogger.debug("Pinboard", "Fail to find method: " + e1);

            try {
                enabled =
                    (boolean) Class.forName("com.samsung.android.content.clipboard.SemClipboardManager")
                        .getDeclaredMethod("isEnabled")
                        .invoke(service);
            } catch (Exception e2) {
                SemLogger.debug("Pinboard", "Fail to find method: " + e2);
                // Neither API available: not enabled, so copyText uses the standard
                // ClipboardManager and the image copy is not offered.
                SemLogger.debug("Pinboard", "ClipboardExManger Enabled: " + false);
                enabled = false;
            }
        }

        return enabled;
    }
}
