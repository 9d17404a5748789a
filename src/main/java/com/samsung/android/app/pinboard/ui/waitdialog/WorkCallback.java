package com.samsung.android.app.pinboard.ui.waitdialog;

import android.os.Bundle;

/**
 * Work done on the background thread; it must not touch views.
 */
public interface WorkCallback {
    void onWork(Bundle extras);
}
