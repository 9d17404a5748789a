/*
 * Shows a modal progress dialog while work runs on an AsyncTask worker thread. execute() runs
 * onPreExecute on the calling thread, which builds and shows the dialog and then calls the pre
 * listener. doInBackground runs the background listener, and onPostExecute dismisses the dialog
 * and calls the post listener. All three listeners receive the same Bundle given to the
 * constructor. setStyle, setMax and setCancelButton must be called before show(), because they are
 * read only when the dialog is built; setProgress works only after show(), once mProgDialog
 * exists.
 */
package com.samsung.android.app.pinboard.ui.winset;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.util.SemLogger;

/**
 * WaitDialog class
 * It can be controled by onDoInBackgroudActionListener.
 */
public class WaitDialog extends AsyncTask<Void, Void, Void> {
    static final String TAG = "WaitDialog";
    ProgressDialog mProgDialog = null;
	Context context = null;
    private OnDoInBackgroundActionListener OnDoInBackgroundActionListener = null;
    private OnPreActionListener OnPreActionListener = null;
    private OnPostActionListener OnPostActionListener = null;
    private Bundle bundle = null;
    /**
     * Read once in onPreExecute: STYLE_HORIZONTAL gets a title and a bar from 0 to mMax, and any
     * other style gets a message instead.
     */
    private int mProgressStyle = ProgressDialog.STYLE_SPINNER;
    private int mMax = 100;
    private DialogInterface.OnClickListener mCancelListener;

    public interface OnDoInBackgroundActionListener {
        void onBackgroundAction(Bundle bundle);
    }

    public interface OnPreActionListener {
        void onPreAction(Bundle bundle);
    }

    public interface OnPostActionListener {
        void onPostAction(Bundle bundle);
    }

    public WaitDialog(){
    	SemLogger.debug(TAG, "start: with empty");
    }
    
	public WaitDialog(Context context, Bundle bundle, OnDoInBackgroundActionListener onDoInBackgroundActionListener, 
                      OnPreActionListener onPreActionListener, OnPostActionListener onPostActionListener) {
        SemLogger.debug(TAG, "start: " + context + ", " + bundle + ", " + onDoInBackgroundActionListener );
		this.context = context;
		this.bundle = bundle;
	    this.OnDoInBackgroundActionListener = onDoInBackgroundActionListener;
		this.OnPreActionListener = onPreActionListener;
		this.OnPostActionListener = onPostActionListener;

	}
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            mProgDialog = new ProgressDialog(context);
            mProgDialog.setProgressStyle(mProgressStyle);
            if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
                mProgDialog.setTitle(context.getResources().getString(R.string.please_wait));
                mProgDialog.setProgress(0);
                mProgDialog.setMax(mMax);
            } else {
                mProgDialog.setMessage(context.getResources().getString(R.string.please_wait));
            }
            if (mCancelListener != null) {
                String cancel = context.getString(R.string.menu_cancel);
                mProgDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancel, mCancelListener);
            }

            // The back key and outside touches cannot close the dialog, so only the optional cancel
            // button or dismiss() ends it.
            mProgDialog.setCancelable(false);
            mProgDialog.show();
        }
        
        if (OnPreActionListener != null)
            OnPreActionListener.onPreAction(bundle);
    }
    
    @Override
    protected void onPostExecute(Void result) {
        if (mProgDialog != null && mProgDialog.isShowing())
    	    mProgDialog.dismiss();
    	
    	// After dismiss() cancels the task, AsyncTask calls onCancelled instead of this method, so
    	// the post listener does not run in that case.
    	if (OnPostActionListener != null)
    		OnPostActionListener.onPostAction(bundle); 
    	
    	super.onPostExecute(result);
    }		
    
    @Override
    protected Void doInBackground(Void... params) {
      
        if (null != OnDoInBackgroundActionListener)
              OnDoInBackgroundActionListener.onBackgroundAction(bundle);

        else {
            // With no background listener the task just waits, polling every 500 ms, until
            // dismiss() cancels it. cancel(true) interrupts the sleep, the exception is printed,
            // and isCancelled() then ends the loop.
            while ( context != null && !isCancelled()) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public void setStyle(int style) {
        mProgressStyle = style;
    }
    public void setMax(int max) {
        mMax = max;
    }
    public void setProgress(int progress) {
        mProgDialog.setProgress(progress);
    }

    public void setCancelButton(DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
    }

    /**
     * An AsyncTask can be executed only once, so each WaitDialog instance can be shown only once.
     */
    public void show() {
        execute();
    }

    public void dismiss() {
        cancel(true);
        if (mProgDialog != null && mProgDialog.isShowing())
            mProgDialog.dismiss();
    }
}
