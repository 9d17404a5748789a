/*
 * Runs the update query off the main thread and reports the outcome by opening the about screen.
 * onPreExecute shows a progress dialog that cannot be cancelled. doInBackground asks the shared
 * checker for the status over the network. onPostExecute hides the progress and starts the
 * activity with the status code as the "result" extra. Cancelling the task hides the progress
 * without starting the activity.
 */
package com.samsung.android.app.pinboard.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.app.pinboard.ui.AboutScrapbookActivity;

public class UpdateCheckTask extends AsyncTask<Void, Void, Integer> {

    private final Context context;

    private ProgressDialog progressDialog;

    private UpdateChecker checker;

    public UpdateCheckTask(Context context) {
        super();
        this.context = context;
        // getInstance also drops the checker's remembered dialogs, so constructing a task resets
        // them.
        checker = UpdateChecker.getInstance();
    }

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(context.getString(R.string.settings_checks_for_updates_progress_bar));
            // The user cannot back out of it while the request runs; only hideProgress closes it.
            progressDialog.setCancelable(false);
        }
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        if (!isCancelled()) {
            showProgress();
            super.onPreExecute();
        }
    }

    @Override
    protected Integer doInBackground(Void... params) {
        return checkUpdate(params);
    }

    protected Integer checkUpdate(Void... params) {
        // Uses queryUpdateStatus rather than checkForUpdates, so the checker's checked flag is
        // neither read nor set here.
        return checker.queryUpdateStatus(context);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    @Override
    protected void onCancelled() {
        try {
            hideProgress();
        } catch (IllegalArgumentException e) {
            SemLogger.error("CheckForUpdatesTask", "Fail to dismiss dialog: " + e.getMessage());
        }
        super.onCancelled();
    }

    protected void showResult(Integer result) {
        // Dismissing a dialog whose window is gone throws IllegalArgumentException; it is logged,
        // and the activity is then not started.
        try {
            hideProgress();
            if (!isCancelled()) {
                Intent intent = new Intent(context, AboutScrapbookActivity.class);
                intent.putExtra("result", result);
                context.startActivity(intent);
                super.onPostExecute(result);
            }
        } catch (IllegalArgumentException e) {
            SemLogger.error("CheckForUpdatesTask", "Fail to dismiss dialog: " + e.getMessage());
        }
    }
}
