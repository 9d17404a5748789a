/*
 * Hook that WaitDialogTask calls with its extras right after showing the dialog.
 */
package com.samsung.android.app.pinboard.ui.waitdialog;

import android.os.Bundle;

public interface StartCallback {
    void onStart(Bundle extras);
}
