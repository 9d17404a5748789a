/*
 * Runs UpdateChecker.checkForUpdates on a background thread and then, back on the UI thread, shows
 * the update dialog when the check returns 0.
 */
package com.samsung.android.app.pinboard.ui;

import android.os.AsyncTask;

import com.samsung.android.app.pinboard.update.UpdateChecker;

class PinboardExportTask extends AsyncTask<Void, Void, Integer> {
    final PinboardActivity activity;
    final UpdateChecker checker;

    PinboardExportTask(PinboardActivity activity, UpdateChecker checker) {
        super();
        this.activity = activity;
        this.checker = checker;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return checkUpdate(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    protected Integer checkUpdate(Void... params) {
        return checker.checkForUpdates(activity);
    }

    protected void showResult(Integer result) {
        super.onPostExecute(result);
        // A task cancelled while checking shows nothing, and any result other than 0 is ignored.
        if (isCancelled()) {
            return;
        }
        if (result == 0) {
            checker.showUpdateDialog(activity);
        }
    }
}
