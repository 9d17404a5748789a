/*
 * Runs a WorkCallback on an AsyncTask background thread while a non-cancelable progress dialog is
 * shown. onPreExecute shows the dialog, then calls the StartCallback. doInBackground runs the
 * work, or sleeps until cancelled when there is none. onPostExecute dismisses the dialog and then
 * calls the FinishCallback, and all three callbacks share one extras bundle. dismiss() cancels the
 * task and closes the dialog.
 */
package com.samsung.android.app.pinboard.ui.waitdialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.SemLogger;

public class WaitDialogTask extends AsyncTask<Void, Void, Void> {

    Context context;
    ProgressDialog progressDialog = null;
    private Bundle extras;
    private WorkCallback workCallback;
    private StartCallback startCallback;
    private FinishCallback finishCallback;

    /**
     * Spinner by default; only the horizontal style uses title, message, progress and progressMax.
     */
    private int progressStyle = ProgressDialog.STYLE_SPINNER;

    private String title;
    private String message;
    private int progressMax = 100;
    private DialogInterface.OnClickListener cancelListener;

    /**
     * With no context, no dialog is shown, no start callback runs, and runWork returns at once.
     */
    public WaitDialogTask() {
        SemLogger.debug("WaitDialog", "start: " + "with empty");
    }

    public WaitDialogTask(Context context, Bundle extras, WorkCallback workCallback, StartCallback startCallback,
                          FinishCallback finishCallback) {
        SemLogger.debug("WaitDialog", "start: " + context + ", " + extras + ", " + workCallback);
        this.context = context;
        this.extras = extras;
        this.workCallback = workCallback;
        this.startCallback = startCallback;
        this.finishCallback = finishCallback;
        this.message = null;

        // The title is resolved only when resources are available; otherwise it stays null.
        if (context != null && context.getResources() != null) {
            this.title = context.getResources().getString(R.string.please_wait);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setProgressStyle(progressStyle);
            if (progressStyle == ProgressDialog.STYLE_HORIZONTAL) {
                progressDialog.setTitle(this.title);
                progressDialog.setMessage(this.message);
                progressDialog.setProgress(0);
                progressDialog.setMax(this.progressMax);
            } else {
                progressDialog.setMessage(
                        context.getResources().getString(R.string.please_wait));
            }

            if (cancelListener != null) {
                final String cancel = context.getString(R.string.menu_cancel);
                progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, cancelListener);
            }

            progressDialog.setCancelable(false);
            progressDialog.show();

            if (startCallback != null) {
                startCallback.onStart(extras);
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        onTaskFinished(result);
    }

    protected void onTaskFinished(Void result) {
        try {
            // Dismissing a dialog whose window is already detached throws
            // IllegalArgumentException, which is caught and logged.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            SemLogger.error("WaitDialog", "fail to dismiss. " + e.getMessage());
        }

        if (finishCallback != null) {
            finishCallback.onFinish(extras);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return runWork(params);
    }

    protected Void runWork(Void... params) {
        if (workCallback != null) {
            workCallback.onWork(extras);
        } else {
            // With no work, the thread idles in 500 ms steps. cancel(true) interrupts the sleep,
            // the exception is printed, and the loop then sees isCancelled and exits. A cancelled
            // AsyncTask skips onPostExecute, so the finish callback does not run on this path.
            while (context != null && !isCancelled()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public void start() {
        // An AsyncTask can execute only once; calling start a second time throws
        // IllegalStateException.
        this.execute();
    }

    public void dismiss() {
        // Cancelling before the work ends means onPostExecute, and with it the finish callback,
        // does not run.
        cancel(true);
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (IllegalArgumentException e) {
            SemLogger.error("WaitDialog", "fail to dismiss. " + e.getMessage());
        }
    }
}
