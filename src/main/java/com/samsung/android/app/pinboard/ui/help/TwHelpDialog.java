/*
 * A help overlay dialog that passes touches through to its owner activity according to a
 * TouchMode. Its window is made non-focusable and non-touch-modal. For each event, onTouchEvent
 * either forwards it with the owner activity's dispatchTouchEvent or shows a single reused
 * wrong-input toast. The choice depends on a punch bit in the event's edge flags, which
 * TwTouchPunchView sets for touches inside its hit area. The dialog keeps that bit in fPunchEvent
 * for the rest of the gesture. The back key finishes the owner activity and then runs the normal
 * dialog key handling.
 */
package com.samsung.android.app.pinboard.ui.help;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;

public class TwHelpDialog extends Dialog {
    /**
     * TRANSPARENT forwards every event, OPAQUE forwards only punched events, and OPAQUE_NO_MOVE
     * does the same but drops move events and never shows the toast for them.
     */
    public enum TouchMode {
        OPAQUE, TRANSPARENT, OPAQUE_NO_MOVE
    }

    private TouchMode mTouchTransparencyMode = TouchMode.TRANSPARENT;
    private Toast mWrongInputToast = null;
    private boolean mShowWrongInputToast = true;
    /**
     * Stays true from a punched event until the gesture ends, so later moves and the final up are
     * forwarded even if they carry no punch bit.
     */
    private boolean fPunchEvent = false;

    @SuppressLint("ShowToast")
    public TwHelpDialog(Context context) {
        super(context, R.style.TwHelpDialogTheme);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        mTouchTransparencyMode = TwHelpDialog.TouchMode.TRANSPARENT;
        // applyStyle with force true overwrites attributes in the context's own theme, so other
        // users of that context see the change too.
        context.getTheme().applyStyle(R.style.ActivityTheme, true);
        // One toast is built here and shown again on every wrong touch instead of creating new
        // ones.
        mWrongInputToast = Toast.makeText(context, R.string.wrong_input_toast, Toast.LENGTH_SHORT);
        mShowWrongInputToast = true;
        fPunchEvent = false;
    }

    protected TwHelpDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        this(context);
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
    }

    public TwHelpDialog(Context context, int theme) {
        this(context);
    }

    public void setTouchTransparencyMode(TouchMode touchTransparencyMode) {
        mTouchTransparencyMode = touchTransparencyMode;
    }

    public TouchMode getTouchTransparencyMode() {
        return mTouchTransparencyMode;
    }

    public void setShowWrongInputToast(boolean pShowWrongInputToast) {
        mShowWrongInputToast = pShowWrongInputToast;
    }

    public boolean getShowWrongInputToast() {
        return mShowWrongInputToast;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        final int action = event.getActionMasked();

        /* Punch the event if the "Punch" flag is set on edge flags */
        if ((event.getEdgeFlags() & TwTouchPunchView.PUNCH_EVENT_FLAG) == TwTouchPunchView.PUNCH_EVENT_FLAG) {
            // The flag is only ever raised here and cleared after the switch, so the current event
            // is always dispatched with it.
            fPunchEvent = true;
        }

        switch (mTouchTransparencyMode) {

            case OPAQUE:
                if (fPunchEvent) {
                    getOwnerActivity().dispatchTouchEvent(event);
                } else if (mShowWrongInputToast) {
                    mWrongInputToast.show();
                }
                break;

            case OPAQUE_NO_MOVE:
                // Example: a punched down is forwarded, moves during that gesture are dropped, and
                // the up is forwarded again.
                if (fPunchEvent && action != MotionEvent.ACTION_MOVE) {
                    getOwnerActivity().dispatchTouchEvent(event);
                } else if (mShowWrongInputToast && action != MotionEvent.ACTION_MOVE) {
                    mWrongInputToast.show();
                }
                break;

            case TRANSPARENT:
            default:
                getOwnerActivity().dispatchTouchEvent(event);
                break;
        }

        // Up and cancel end the gesture, and any action other than down, pointer down or move also
        // clears the flag, so only a gesture still in progress keeps it.
        if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_POINTER_UP)
                || (action == MotionEvent.ACTION_CANCEL)) {
            fPunchEvent = false;
        } else if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN
                && action != MotionEvent.ACTION_MOVE) {
            fPunchEvent = false;
        }
        // The result is false whether or not the event was forwarded to the owner activity.
        return false;

    }

    public void showWrongInputToast() {
        if (mShowWrongInputToast && mWrongInputToast != null) {
            mWrongInputToast.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Finishes the owner activity first; the superclass then handles back for the
                // dialog itself.
                getOwnerActivity().finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    public Toast getTwHelpDialogToast()
    {
        return mWrongInputToast;
    }
}
