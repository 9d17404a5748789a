/*
 * Hook that WaitDialogTask calls with its extras after closing the dialog.
 */
package com.samsung.android.app.pinboard.ui.waitdialog;

import android.os.Bundle;

public interface FinishCallback {
    void onFinish(Bundle extras);
}
