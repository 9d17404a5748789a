package com.samsung.android.app.pinboard.ui;

import android.os.AsyncTask;

import com.samsung.android.app.pinboard.update.UpdateChecker;

/**
 * Runs the update check in the background. A result of 0 shows the update dialog unless the task
 * was cancelled.
 */
class PinboardExportTask extends AsyncTask<Void, Void, Integer> {
    final PinboardActivity activity;
    final UpdateChecker exporter;

    PinboardExportTask(PinboardActivity activity, UpdateChecker exporter) {
        super();
        this.activity = activity;
        this.exporter = exporter;
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return runExport(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onExportFinished(result);
    }

    protected Integer runExport(Void... params) {
        return exporter.checkForUpdates(activity);
    }

    protected void onExportFinished(Integer result) {
        super.onPostExecute(result);
        if (isCancelled()) {
            return;
        }
        // Auto-unboxing: a null result would throw here.
        if (result == 0) {
            exporter.showUpdateDialog(activity);
        }
    }
}
