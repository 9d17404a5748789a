/*
 * Stores shared plain text as a text clip when the share has no URI. execute limits the text to
 * 3000 characters and inserts the crop row. It then inserts the plain_text meta row on its own and
 * removes the crop row again if that insert fails.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.util.SemLogger;

public class PlainTextWorker extends ContentWorker {

    private static final String TEXT = "text";

    public PlainTextWorker(Context context) {
        super(context);
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        // A share with a URI is left to other workers even if it also carries text; empty or null
        // text is refused.
        String plainText = sharedData.getPlainText();
        if (sharedData.getUri() == null && !TextUtils.isEmpty(plainText)) {
            SemLogger.verbose("PlainTextWorker", "PlainTextWorker can handle this!");
            return true;
        }
        return false;
    }

    @Override
    public int execute(int categoryId, SharedData sharedData) {
        // insert plain text to database
        String plainText = sharedData.getPlainText();
        // -101 stays the result when the text is empty.
        int ret = -101;
        if (!TextUtils.isEmpty(plainText)) {
            // Longer text is cut to its first 3000 characters and still stored, but the result is
            // -133 instead of 0. For example, 3500 characters store 3000 and return -133.
            if (plainText.length() > 3000) {
                plainText = plainText.substring(0, 3000);
                ret = -133;
            } else {
                ret = 0;
            }

            ClipData2 clipData = new ClipData2();
            clipData.categoryId = categoryId;
            clipData.type = TEXT;
            clipData.cropTime = System.currentTimeMillis();
            // Shape 0 is the value used for text clips here and in the bundle worker.
            clipData.cropShape = 0;
            clipData.originalContents = null;
            // If the crop insert fails, nothing was stored and -132 is returned.
            Uri uri = ContentManager.insertCropItem(getContext(), clipData);
            if (uri != null) {
                String cropId = uri.getLastPathSegment();
                ClipMeta plainTextItem = new ClipMeta();
                plainTextItem.clipId = Integer.valueOf(cropId);
                plainTextItem.metaKey = "plain_text";
                plainTextItem.metaValue = plainText;
                // Rows are inserted one at a time here; a failed text row removes the crop row
                // again and gives -132.
                Uri metaUri = MetaDataHelper.insertMetaItem(getContext(), plainTextItem);
                if (metaUri == null) {
                    getContext().getContentResolver().delete(uri, null, null);
                    ret = -132;
                    return ret;
                }
                String location = getLocation();
                if (!TextUtils.isEmpty(location)) {
                    ClipMeta metaLocation = new ClipMeta();
                    metaLocation.clipId = Integer.valueOf(cropId);
                    metaLocation.metaKey = "location";
                    metaLocation.metaValue = location;
                    MetaDataHelper.insertMetaItem(getContext(), metaLocation);
                }
            } else {
                ret = -132;
            }
        }
        return ret;
    }

    @Override
    public String getTypeName() {
        return "Text";
    }

    @Override
    public boolean isDeferred() {
        return false;
    }
}
