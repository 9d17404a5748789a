/*
 * Stores shared text that arrives without a URI as a text clip. doWork shortens long text and
 * inserts a Content row. It then inserts the text and any location as separate metadata rows and
 * reports one result code.
 */
package com.samsung.android.app.pinboard.addcontents;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.datamanger.ContentManager;
import com.samsung.android.app.pinboard.datamanger.ContentManager.Content;
import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaManager.Meta;
import com.samsung.android.app.pinboard.util.Log;

public class AddPlainTextWorker extends AddContentWorker {
    private final String TAG = "AddPlainTextWorker";

    public AddPlainTextWorker(Context context, WorkerManager workerManager) {
        super(context, workerManager);
    }

    @Override
    public boolean isPossibleToHandle(SharedData sharedData) {
        boolean bPlainText = false;
        String plainText = sharedData.getPlainText();

        // Requires that no URI be present, so text shared alongside a file is left to that file's
        // worker; the image worker, for example, keeps it as plain_text metadata.
        if (sharedData.getUri() == null && !TextUtils.isEmpty(plainText)) {
            bPlainText = true;
            Log.v(TAG, "AddPlainTextWorker can handle this!");
        }

        return bPlainText;
    }

    @Override
    public void doWork() {
        super.doWork();
        int errorCode = ERROR_CODE_NONE;
        SharedData sharedData = getData();
        String plainText = sharedData.getPlainText();

        if (TextUtils.isEmpty(plainText)) {
            sendResponse(ERROR_CODE_NO_CONTENT);
            return;
        }

        // Text longer than 3000 characters is truncated
        if (plainText.length() > 3000) {
            // The first 3000 characters are still stored, but ERROR_CODE_EXCEED_MAX_TEXT_LENGTH is
            // reported instead of success; e.g. 3500 characters are saved as 3000.
            errorCode = ERROR_CODE_EXCEED_MAX_TEXT_LENGTH;
            plainText = plainText.substring(0, 3000);
        }

        Content contentData = new Content();
        contentData.categoryId = getCategoryId(); // set default category id
        contentData.type = "text";
        contentData.cropTime = System.currentTimeMillis();
        // cropShape 0 marks text clips; no crop image fields are set.
        contentData.cropShape = 0;
        contentData.originalContents = null;
        Uri retUri = ContentManager.insert(getContext(), contentData);
        if (retUri != null) {
            String clipID = retUri.getLastPathSegment();

            Meta metaData = new Meta();
            metaData.clipdataId = Integer.valueOf(clipID);
            metaData.key = "plain_text";
            metaData.value = plainText;
            Uri resultUri = MetaManager.insert(getContext(), metaData);
            // Only a failed text metadata row changes the reported code; the location insert's
            // result does not.
            if (resultUri == null) {
                sendResponse(ERROR_CODE_FAIL_TO_INSERT_DB);
                return;
            } else {
                String locatonInfo = getLocationInfo();
                if (!TextUtils.isEmpty(locatonInfo)) {
                    Meta metaLocation = new Meta();
                    metaLocation.clipdataId = Integer.valueOf(clipID);
                    metaLocation.key = "location";
                    metaLocation.value = locatonInfo;
                    resultUri = MetaManager.insert(getContext(), metaLocation);
                }

            }
        } else {
            errorCode = ERROR_CODE_FAIL_TO_INSERT_DB;
        }
        // Sends ERROR_CODE_NONE, ERROR_CODE_EXCEED_MAX_TEXT_LENGTH, or
        // ERROR_CODE_FAIL_TO_INSERT_DB when the Content insert returns null.
        sendResponse(errorCode);
    }
}
