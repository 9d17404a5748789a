/*
 * Supplies a StartCallback whose start step does nothing, for the share flow's wait dialog.
 */
package com.samsung.android.app.pinboard.ui;

import android.os.Bundle;

import com.samsung.android.app.pinboard.ui.waitdialog.StartCallback;

final class NoOpCallback implements StartCallback
{
    @Override
    public void onStart(Bundle args)
    {
    }
}
