/*
 * Stores a share that carries only a Bundle, with no type, URI or plain text, as a clip. execute
 * accepts the bundle only when its type entry is text, and reads optional title, plain_text and
 * app_deep_link entries. It inserts a crop row, then writes the meta rows in one batch. Plain text
 * is limited to 3000 characters as in PlainTextWorker, giving -133 when it is cut.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.content.ContentProviderOperation;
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

public class ShareBundleWorker extends ContentWorker {

    public ShareBundleWorker(Context context) {
        super(context);
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        // Only a bundle without type, uri and plain text is handled here.
        if (sharedData.getType() == null && sharedData.getUri() == null &&
                sharedData.getPlainText() == null && sharedData.getBundle() != null) {
            return true;
        }
        return false;
    }

    @Override
    public int execute(int categoryId, SharedData sharedData) {
        // -131 is returned for a bundle with no type key or with a type other than text.
        int ret = -131;
        Bundle bundle = sharedData.getBundle();
        Context ctx = getContext();

        // The bundle is used without a null check; canHandle only accepts shares whose bundle is
        // not null.
        if (bundle.containsKey("type")) {
            String type = bundle.getString("type");
            if (TextUtils.isEmpty(type) || !"text".equals(type)) {
                return ret;
            } else {
                String title = null;
                String plainText = null;
                String deepLink = null;
                // hasContent is set by the presence of a title or plain_text key, even when its
                // value is null; a deep link alone does not count.
                boolean hasContent = false;
                ret = 0;
                if (bundle.containsKey("title")) {
                    title = bundle.getString("title");
                    hasContent = true;
                }
                if (bundle.containsKey("plain_text")) {
                    plainText = bundle.getString("plain_text");
                    hasContent = true;
                    // For example, plain text of 3200 characters keeps the first 3000 and sets
                    // -133, while a title-only bundle leaves ret at 0.
                    if (!TextUtils.isEmpty(plainText) && plainText.length() > 3000) {
                        plainText = plainText.substring(0, 3000);
                        ret = -133;
                    } else {
                        ret = 0;
                    }
                }
                if (bundle.containsKey("app_deep_link")) {
                    deepLink = bundle.getString("app_deep_link");
                }
                // Neither a title nor a plain text was shared.
                if (!hasContent) {
                    return -101;
                }

                ClipData2 clipData = new ClipData2();
                clipData.categoryId = categoryId;
                // type can only be text here, the one value that passes the check above.
                clipData.type = type;
                clipData.cropTime = System.currentTimeMillis();
                clipData.cropShape = 0;
                clipData.originalContents = null;
                Uri uri = ContentManager.insertCropItem(ctx, clipData);
                // If the crop insert fails, nothing was stored and -132 is returned.
                if (uri == null) {
                    ret = -132;
                } else {
                    ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                    // The crop id is parsed from the last path segment of the insert URI and
                    // shared by every meta row.
                    Integer cropId = Integer.valueOf(uri.getLastPathSegment());
                    ClipMeta titleItem = new ClipMeta();
                    titleItem.clipId = cropId;
                    titleItem.metaKey = "title";
                    titleItem.metaValue = title;
                    // The title, plain text and deep link rows are always added, each with
                    // whatever value was read, which may be null.
                    ops.add(MetaDataHelper.buildInsertOp(titleItem));

                    ClipMeta plainTextItem = new ClipMeta();
                    plainTextItem.clipId = cropId;
                    plainTextItem.metaKey = "plain_text";
                    plainTextItem.metaValue = plainText;
                    ops.add(MetaDataHelper.buildInsertOp(plainTextItem));

                    ClipMeta deepLinkItem = new ClipMeta();
                    deepLinkItem.clipId = cropId;
                    deepLinkItem.metaKey = "app_deep_link";
                    deepLinkItem.metaValue = deepLink;
                    ops.add(MetaDataHelper.buildInsertOp(deepLinkItem));

                    String location = getLocation();
                    if (!TextUtils.isEmpty(location)) {
                        ClipMeta locationItem = new ClipMeta();
                        locationItem.clipId = cropId;
                        locationItem.metaKey = "location";
                        locationItem.metaValue = location;
                        ops.add(MetaDataHelper.buildInsertOp(locationItem));
                    }

                    if (ops.size() > 0) {
                        try {
                            // All meta rows go in one batch; on failure the crop row already
                            // inserted is removed.
                            ctx.getContentResolver().applyBatch(SmartClipUris.CONTENT_URI
                                    .getAuthority(), ops);
                        } catch (RemoteException | OperationApplicationException e) {
                            e.printStackTrace();
                            ctx.getContentResolver().delete(uri, null, null);
                            ret = -132;
                        }
                    }
                }
            }
        }
        return ret;
    }

    @Override
    public String getTypeName() {
        // Unlike the other workers, this one gives null as its type name.
        return null;
    }

    @Override
    public boolean isDeferred() {
        return false;
    }

}
