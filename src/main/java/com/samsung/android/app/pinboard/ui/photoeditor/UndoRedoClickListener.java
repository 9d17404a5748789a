/*
 * Runs undo or redo on the page document for the matching toolbar button and hands the returned
 * history changes to the drawing view.
 */
package com.samsung.android.app.pinboard.ui.photoeditor;

import android.view.View;

import com.samsung.android.sdk.pen.document.SpenPageDoc;

class UndoRedoClickListener implements View.OnClickListener {
    final PhotoEditActivity activity;

    UndoRedoClickListener(PhotoEditActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {

        activity.drawingView.closeControl();

        // A press is ignored when the document reports nothing to undo or redo, but closeControl
        // has already run by then.
        if (v.equals(activity.undoButtonLayout) && activity.pageDoc.isUndoable()) {
            SpenPageDoc.HistoryUpdateInfo[] info = activity.pageDoc.undo();
            activity.drawingView.updateUndo(info);

        }
        else if (v.equals(activity.redoButtonLayout) && activity.pageDoc.isRedoable()) {
            SpenPageDoc.HistoryUpdateInfo[] info = activity.pageDoc.redo();
            activity.drawingView.updateRedo(info);
        }
    }

}
