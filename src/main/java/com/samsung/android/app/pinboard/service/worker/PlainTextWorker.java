/*
 * Stores shared plain text as a text clip. canHandle takes a share only when it has no URI and its
 * text is not empty. process trims the text, inserts a clip row and then inserts the text and an
 * optional location as meta rows, one call each, keyed by the clip's id.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

public class PlainTextWorker extends ShareWorker {

    public PlainTextWorker(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Text";
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        String title = sharedData.getPlainText();

        if (sharedData.getUri() == null && !TextUtils.isEmpty(title)) {
            SemLogger.verbose("PlainTextWorker", "PlainTextWorker can handle this!");
            return true;
        }

        return false;
    }

    @Override
    public WorkResult process(int categoryId, SharedData sharedData) {
        String title = sharedData.getPlainText();

        if (TextUtils.isEmpty(title)) {
            return new WorkResult(-101);
        }

        // errorCode stays 0 unless trimming or a failed clip insert changes it. Trimming sets -133
        // but still saves the clip, so the caller gets that code together with a valid URI.
        int errorCode = 0;

        // text longer than 3000 characters is trimmed
        if (title.length() > 3000) {
            // For 3500 characters the first 3000 are kept, and the result becomes -133 with the
            // clip URI.
            title = title.substring(0, 3000);
            errorCode = -133;
        }

        ClipData2 cd = new ClipData2();
        cd.categoryId = categoryId;
        cd.type = "text";
        cd.cropTime = System.currentTimeMillis();
        cd.cropShape = 0;
        cd.originalContents = null;

        Uri insertUri = ContentManager.insertCropItem(getContext(), cd);

        if (insertUri != null) {
            String id = insertUri.getLastPathSegment();

            ClipMeta plainText = new ClipMeta();
            plainText.clipId = Integer.valueOf(id);
            plainText.metaKey = "plain_text";
            plainText.metaValue = title;

            // The text is indexed before its meta row is inserted, so the index call runs even
            // when that insert then fails.
            PinboardUtils.indexViewAction(getContext(), title, id);
            // The meta row is inserted directly, not batched. A failed insert removes the clip
            // row again and returns -132.
            if (MetaDataHelper.insertMetaItem(getContext(), plainText) == null) {
                getContext().getContentResolver().delete(insertUri, null, null);
                return new WorkResult(-132);
            }

            final String location = getLocation();
            if (!TextUtils.isEmpty(location)) {
                ClipMeta item = new ClipMeta();
                item.clipId = Integer.valueOf(id);
                item.metaKey = "location";
                item.metaValue = location;

                // The location row is optional; the result of its insert does not change the
                // returned code.
                MetaDataHelper.insertMetaItem(getContext(), item);
            }
        } else {
            errorCode = -132;
        }

        // If the clip insert returns null, the result carries -132 with a null URI.
        return new WorkResult(errorCode, insertUri);
    }
}
