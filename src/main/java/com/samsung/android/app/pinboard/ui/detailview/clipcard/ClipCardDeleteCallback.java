/*
 * Background work step that removes a clip's drawing memo. It deletes the image and spd files
 * named in the bundle and clears the cached image info for the clip id. It then gathers delete
 * operations for the clip's drawing-memo, spd and hand-write-text data entries and applies them in
 * one content-provider batch.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.ContentProviderOperation;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.ui.waitdialog.WorkCallback;
import com.samsung.android.app.pinboard.util.FileUtils;

import java.util.ArrayList;

class ClipCardDeleteCallback implements WorkCallback {
    final PreviewHandler previewHandler;

    ClipCardDeleteCallback(PreviewHandler previewHandler) {
        this.previewHandler = previewHandler;
    }

    @Override
    public void onWork(Bundle bundle) {
        FileUtils.deleteFileIfExists(bundle.getString("imagePath"));
        FileUtils.deleteFileIfExists(bundle.getString("spdPath"));
        // clip_id is read as an int and widened to long for the cache key; a bundle without that
        // key yields 0.
        int clipId = bundle.getInt("clip_id");
        if (this.previewHandler.card.editState != null) {
            this.previewHandler.card.editState.clearImageInfo(clipId);
        }
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // All three queries append into the same operations list, so every deletion goes into one
        // batch.
        ArrayList<ClipDataItem> drawingMemoItems = this.previewHandler.card.clipDataQuery.getEntries("file_path_drawing_memo");
        ClipCardView.addDeleteOperations(this.previewHandler.card, operations, drawingMemoItems);
        ArrayList<ClipDataItem> spdItems = this.previewHandler.card.clipDataQuery.getEntries("file_path_spd");
        ClipCardView.addDeleteOperations(this.previewHandler.card, operations, spdItems);
        ArrayList<ClipDataItem> handWriteItems = this.previewHandler.card.clipDataQuery.getEntries("dm_hand_write_text");
        ClipCardView.addDeleteOperations(this.previewHandler.card, operations, handWriteItems);
        // An empty batch is skipped. A batch failure is only printed, and by this point both files
        // have already been deleted.
        if (operations.size() > 0) {
            try {
                this.previewHandler.card.context.getContentResolver().applyBatch(SmartClipUris.AuthorityProvider.getAuthority(), operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            }
        }
    }
}
