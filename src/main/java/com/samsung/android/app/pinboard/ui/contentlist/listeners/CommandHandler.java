/*
 * Runs share and delete commands for the content list on this handler's looper, with the item ids
 * carried in msg.obj as a long array. Message 0 hands the converted ids to the presenter for
 * sharing. Message 1 closes any delete dialog on screen and shows a new confirmation dialog for
 * the ids.
 */
package com.samsung.android.app.pinboard.ui.contentlist.listeners;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

class CommandHandler extends Handler {
    private final ContentsListFragment fragment;

    CommandHandler(ContentsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages can arrive after the fragment is detached, so the command is then only logged
        // and dropped.
        if (!fragment.isAdded()) {
            SemLogger.error("ContentsListFragment", "mCommandHandler Fragment was detached");
            return;
        }

        // The cast runs before the what code is checked, so any obj that is not a long[] throws
        // here, even for unknown codes.
        long[] itemIds = (long[]) msg.obj;

        switch (msg.what) {
            case 0: {
                ArrayList<Integer> ids = ContentManager.toIntegerList(itemIds);
                if (ids != null) {
                    fragment.presenter.shareContents(fragment.activity, ids);
                }
                break;
            }
            case 1: {
                //If Delete Popup is showing.
                if (fragment.dialog != null && fragment.dialog.isShowing()) {
                    // The old dialog is dismissed first so that only one delete dialog is visible.
                    fragment.dialog.dismiss();
                }

                ArrayList<Integer> ids = ContentManager.toIntegerList(itemIds);

                if (ids != null) {
                    // The dialog is stored on the fragment so that the dismiss listener and later
                    // messages can find it.
                    fragment.dialog = fragment.createDeleteDialog(ids);
                    fragment.dialog.show();
                }
                break;
            }
            default: {
                SemLogger.warn("ContentsListFragment", "mCommandHandler : Unknown message: " + msg.what);
                break;
            }
        }
    }
}
