/*
 * Saves a text clip described only by a Bundle. process checks the bundle, inserts a clip row
 * through ContentManager, then writes title, plain_text, app_deep_link and an optional location as
 * meta rows in one batch. The WorkResult code is 0 on success and -133 when the body was
 * shortened; both come with the clip URI. -131 means a missing or non-text type, -101 means
 * neither title nor body, and -132 means the clip or its meta could not be saved.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;

import java.util.ArrayList;

public class TextShareHandler extends ShareWorker {
    public TextShareHandler(Context context) {
        super(context);
    }

    @Override
    public boolean canHandle(SharedData shared) {
        // Only a bundle-only share is taken; anything with a type, URI or plain text is refused
        // here.
        if (shared.getType() == null && shared.getUri() == null
                && shared.getPlainText() == null && shared.getBundle() != null) {
            return true;
        }
        return false;
    }

    @Override
    public WorkResult process(int category, SharedData shared) {
        // process assumes canHandle passed, since a null bundle would throw at containsKey.
        Bundle bundle = shared.getBundle();
        Context context = getContext();
        if (!bundle.containsKey("type")) {
            return new WorkResult(-131);
        }

        String clipType = bundle.getString("type");
        // Only the exact value text passes; any other type returns -131.
        if (TextUtils.isEmpty(clipType) || !"text".equals(clipType)) {
            return new WorkResult(-131);
        }

        // a title or a body is required
        boolean tokenOk = false;
        String clipTitle = null;
        if (bundle.containsKey("title")) {
            clipTitle = bundle.getString("title");
            // The title key counts even when its value is null, because only the key's presence is
            // checked.
            tokenOk = true;
        }

        String clipText = null;
        int ret = 0;
        if (bundle.containsKey("plain_text")) {
            clipText = bundle.getString("plain_text");
            // For example, a 3500-character body is cut to its first 3000 characters and the code
            // becomes -133, but the clip is still saved.
            if (!TextUtils.isEmpty(clipText)
                    && clipText.length() > 3000) {
                // the body was cut to 3000 characters
                clipText = clipText.substring(0, 3000);
                ret = -133;
            }
            tokenOk = true;
        }

        String appDeepLink = null;
        if (bundle.containsKey("app_deep_link")) {
            appDeepLink = bundle.getString("app_deep_link");
        }

        // This check runs after every key is read, so a bundle with only app_deep_link returns
        // -101 and nothing is inserted.
        if (!tokenOk) {
            return new WorkResult(-101);
        }

        ClipData2 newClip = new ClipData2();
        newClip.categoryId = category;
        newClip.type = clipType;
        newClip.cropTime = System.currentTimeMillis();
        newClip.cropShape = 0;
        newClip.cropImagePath = null;
        Uri clipUri = ContentManager.insertCropItem(context, newClip);
        if (clipUri != null) {
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            // The new row id is the last segment of the returned URI; a non-numeric segment throws
            // NumberFormatException.
            int clipId = Integer.valueOf(clipUri.getLastPathSegment());

            // The title, plain_text and app_deep_link rows are always queued, even with null
            // values, while location is added only when it is non-empty.
            ClipMeta newMeta = new ClipMeta();
            newMeta.clipId = clipId;
            newMeta.metaKey = "title";
            newMeta.metaValue = clipTitle;
            operations.add(MetaDataHelper.buildInsertOp(newMeta));

            newMeta = new ClipMeta();
            newMeta.clipId = clipId;
            newMeta.metaKey = "plain_text";
            newMeta.metaValue = clipText;
            operations.add(MetaDataHelper.buildInsertOp(newMeta));

            newMeta = new ClipMeta();
            newMeta.clipId = clipId;
            newMeta.metaKey = "app_deep_link";
            newMeta.metaValue = appDeepLink;
            operations.add(MetaDataHelper.buildInsertOp(newMeta));

            String location = getLocation();
            if (!TextUtils.isEmpty(location)) {
                newMeta = new ClipMeta();
                newMeta.clipId = clipId;
                newMeta.metaKey = "location";
                newMeta.metaValue = location;
                operations.add(MetaDataHelper.buildInsertOp(newMeta));
            }

            if (operations.size() > 0) {
                ContentResolver resolver = context.getContentResolver();
                try {
                    // Every meta insert goes in one applyBatch under the authority of
                    // SmartClipUris.CONTENT_URI.
                    resolver.applyBatch(SmartClipUris.CONTENT_URI.getAuthority(), operations);
                } catch (RemoteException | OperationApplicationException e) {
                    e.printStackTrace();
                    // saving the meta data failed
                    resolver.delete(clipUri, null, null);
                    // The clip row was deleted just above, so a failed batch leaves no clip
                    // behind, and -132 replaces any -133 from a shortened body.
                    clipUri = null;
                    ret = -132;
                }
            }
        } else {
            ret = -132;
        }
        // A null clipUri returns -132.
        return new WorkResult(ret, clipUri);
    }

    @Override
    public String getName() {
        return null;
    }
}
