/*
 * Keeps the undo and redo buttons in step with the page document's history. onUndoable and
 * onRedoable look up the icon and label views on each call, store them in the activity, and enable
 * or disable the button layout and label. onCommit instead re-reads both states straight from
 * pageDoc.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.sdk.pen.document.SpenPageDoc;

class HistoryChangeListener implements SpenPageDoc.HistoryListener {
    final PhotoEditActivity activity;

    HistoryChangeListener(PhotoEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onUndoable(SpenPageDoc doc, boolean enable) {
        activity.undoIcon = (ImageView) activity.findViewById(R.id.undoBtnImage);
        activity.undoText = (TextView) activity.findViewById(R.id.undoText);
        activity.undoButtonLayout.setEnabled(enable);
        activity.undoText.setEnabled(enable);
        // A disabled undo icon is faded to 40% opacity and an enabled one is drawn fully opaque;
        // the background drawable is the same in both cases.
        if (enable == false) {
            activity.undoIcon.setBackgroundResource(R.drawable.scrapbook_btn_highlight_undo_normal);
            activity.undoIcon.setAlpha(0.4f);
        }
        else {
            activity.undoIcon.setBackgroundResource(R.drawable.scrapbook_btn_highlight_undo_normal);
            activity.undoIcon.setAlpha(1.0f);
        }
    }

    @Override
    public void onRedoable(SpenPageDoc doc, boolean enable) {
        activity.redoIcon = (ImageView) activity.findViewById(R.id.redoBtnImage);
        activity.redoText = (TextView) activity.findViewById(R.id.redoText);
        activity.redoButtonLayout.setEnabled(enable);
        activity.redoText.setEnabled(enable);
        if (enable == false) {
            activity.redoIcon.setBackgroundResource(R.drawable.scrapbook_btn_highlight_redo_normal);
            activity.redoIcon.setAlpha(0.4f);
        }
        else {
            activity.redoIcon.setBackgroundResource(R.drawable.scrapbook_btn_highlight_redo_normal);
            activity.redoIcon.setAlpha(1.0f);
        }
    }

    /**
     * Uses activity.undoText and redoText, which this class assigns only inside onUndoable and
     * onRedoable, so those must have run first; icon opacity is not touched here.
     */
    @Override
    public void onCommit(SpenPageDoc doc) {
        activity.undoButtonLayout.setEnabled(activity.pageDoc.isUndoable());
        activity.undoText.setEnabled(activity.pageDoc.isUndoable());
        activity.redoButtonLayout.setEnabled(activity.pageDoc.isRedoable());
        activity.redoText.setEnabled(activity.pageDoc.isRedoable());
    }

}
