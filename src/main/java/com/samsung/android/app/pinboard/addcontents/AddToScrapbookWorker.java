/*
 * Saves a text clip that arrives as a Bundle with no MIME type, URI or plain text of its own.
 * doWork checks that the bundle's type is text and that it carries a title or plain text. It then
 * inserts a content row into the worker's category and adds title, text, deep link and, when
 * known, location as metas of that row in one batch. Every path through doWork ends in exactly one
 * sendResponse call.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.app.pinboard.Constants;
import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager;

import java.util.ArrayList;

public class AddToScrapbookWorker extends AddContentWorker {

    public AddToScrapbookWorker(Context context, WorkerManager manager) {
        super(context, manager);
    }

    /**
     * Returns true only when the bundle is the sole payload; any type, URI or plain text on the
     * share makes it return false.
     */
    @Override
    public boolean isPossibleToHandle(SharedData data) {
        if (data.getType() == null && data.getUri() == null && data.getPlainText() == null &&
                data.getBundle() != null) {
            return true;
        }
        return false;
    }

    @Override
    public void doWork() {
        super.doWork();
        int errorCode = 0;

        SharedData sharedData = getData();
        Bundle data = sharedData.getBundle();
        Context context = getContext();
        boolean bHasData = false;
        String title = null;
        String plainText = null;
        String appDeepLink = null;

        // A bundle without type, or with any type other than text, is answered with code 4 and
        // nothing is inserted.
        if (!data.containsKey("type")) {
            sendResponse(4);
            return;
        } else {
            String type = data.getString("type");

            if (!type.isEmpty() && "text".equals(type)) {
                if (data.containsKey("title")) {
                    title = data.getString("title");
                    bHasData = true;
                }

                if (data.containsKey("plain_text")) {
                    plainText = data.getString("plain_text");
                    bHasData = true;

                    // Text longer than 3000 characters is cut to its first 3000 after a toast; a
                    // 3500-character string keeps characters 0 to 2999.
                    if (!plainText.isEmpty() && plainText.length() > 3000) {
                        String toastString = context.getResources().getString(
                                R.string.text_meta_data_too_long_toast, 3000);
                        Toast.makeText(context, toastString, Toast.LENGTH_SHORT).show();

                        plainText = plainText.substring(0, 3000);
                    }
                }

                // The deep link alone does not count as data for the check below.
                if (data.containsKey("app_deep_link")) {
                    appDeepLink = data.getString("app_deep_link");
                }
            } else {
                sendResponse(4);
                return;
            }

            // Neither title nor plain_text present means code 3 and no row.
            if (!bHasData) {
                sendResponse(3);
                return;
            }

            ContentManager.Content content = new ContentManager.Content();
            content.categoryId = getCategoryId();
            content.type = type;
            content.cropTime = System.currentTimeMillis();
            content.cropShape = 0;
            // The content row holds only category, type, shape and time; the text itself is stored
            // as metas.
            content.originalContents = null;

            Uri ret = ContentManager.insert(context, content);

            if (ret != null) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
                // The clip id is the last segment of the inserted row URI.
                int clipId = Integer.valueOf(ret.getLastPathSegment());

                MetaManager.Meta metaTitle = new MetaManager.Meta();
                metaTitle.clipdataId = clipId;
                metaTitle.key = "title";
                // The title, plain text and deep link metas are added even when their value is
                // null.
                metaTitle.value = title;
                operations.add(MetaManager.makeInsertOperation(metaTitle));

                MetaManager.Meta metaText = new MetaManager.Meta();
                metaText.clipdataId = clipId;
                metaText.key = "plain_text";
                metaText.value = plainText;
                operations.add(MetaManager.makeInsertOperation(metaText));

                MetaManager.Meta metaDeepLink = new MetaManager.Meta();
                metaDeepLink.clipdataId = clipId;
                metaDeepLink.key = "app_deep_link";
                metaDeepLink.value = appDeepLink;
                operations.add(MetaManager.makeInsertOperation(metaDeepLink));

                // Location is added only when getLocationInfo returns non-empty text.
                String locationString = getLocationInfo();
                if (!TextUtils.isEmpty(locationString)) {
                    MetaManager.Meta meta = new MetaManager.Meta();
                    meta.clipdataId = clipId;
                    meta.key = "location";
                    meta.value = locationString;
                    operations.add(MetaManager.makeInsertOperation(meta));
                }

                try {
                    if (operations.size() > 0) {
                        // All metas go through one applyBatch against the meta URI's authority; a
                        // RemoteException or OperationApplicationException sets code 5.
                        context.getContentResolver().applyBatch(Constants.META_URI.getAuthority(),
                                operations);
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                    errorCode = 5;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    errorCode = 5;
                }
            } else {
                errorCode = 5;
            }
        }

        // Sends 0 on success, and 5 when ContentManager.insert returned null and no metas were
        // written.
        sendResponse(errorCode);
    }

}
