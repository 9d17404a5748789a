/*
 * Copies clip metadata between a MetaManager.MetaData and a PNG file through ClipSAMMLib.
 * writeMeta2Png stores the title, plain_text and url string arrays plus the first app_launch_info
 * bytes in the file, and readMetaFromPng reads the same four keys back and appends them to the
 * given MetaData. Each call opens the library on the file and closes it again, so no library state
 * carries over between calls.
 */
package com.samsung.android.app.pinboard.share;

import android.content.Context;

import com.samsung.android.app.pinboard.datamanger.MetaManager;
import com.samsung.android.app.pinboard.datamanger.MetaValueItem;
import com.samsung.android.app.pinboard.util.Log;
import com.samsung.samm.spenscrap.ClipSAMMLib;

import java.util.ArrayList;

public class MetaPublisher {
    private static String TAG = "Pinbard";

    public static void writeMeta2Png(Context context, String filePath, MetaManager.MetaData metaData) {
        Log.v(TAG, "writeMeta2Png : file = " + filePath);
        Log.v(TAG, "writeMeta2Png : metaData = " + metaData.toString());

        ClipSAMMLib clipSAMMLib = new ClipSAMMLib();

        if (!clipSAMMLib.openClipSAMMLibrary(context, filePath)) {
            Log.e(TAG, "can't open file : " + filePath);
            return;
        }

        String[] title = metaData.getStringArray("title");
        String[] plain_text = metaData.getStringArray("plain_text");
        String[] url = metaData.getStringArray("url");

        ArrayList<MetaValueItem> extras = metaData.getMetaData("app_launch_info");

        // Missing or empty arrays are skipped, so the file gets no key for them rather than an
        // empty value.
        if (title != null && title.length > 0) {
            clipSAMMLib.putStringArrayExtra("title", title);
        }

        if (plain_text != null && plain_text.length > 0) {
            clipSAMMLib.putStringArrayExtra("plain_text", plain_text);
        }

        if (url != null && url.length > 0) {
            clipSAMMLib.putStringArrayExtra("url", url);
        }

        // Only the first app_launch_info item is written; any later items in the list are dropped.
        if (extras != null && extras.size() > 0) {
            byte[] launch_info =  extras.get(0).extraData;
            clipSAMMLib.putByteArrayExtra("app_launch_info", launch_info);
        }

        // Saves back to the same path that was opened.
        clipSAMMLib.saveClipSAMMFile(filePath);
        clipSAMMLib.closeClipSAMMLibrary();
    }

    public static void readMetaFromPng(Context context, String filePath, MetaManager.MetaData metaData) {
        Log.v(TAG, "readMetaFromPng : file = " + filePath);

        ClipSAMMLib clipSAMMLib = new ClipSAMMLib();

        clipSAMMLib.openClipSAMMLibrary(context, filePath);

        String[] title = clipSAMMLib.getStringArrayExtra("title", null);
        String[] plain_text = clipSAMMLib.getStringArrayExtra("plain_text", null);
        String[] url = clipSAMMLib.getStringArrayExtra("url", null);

        byte[] launch_info = clipSAMMLib.getByteArrayExtra("app_launch_info", null);

        // The library is closed once all four values are read; everything after works on the local
        // copies only.
        clipSAMMLib.closeClipSAMMLibrary();

        if (title != null && title.length > 0) {
            stringArray2MetaData("title", title, metaData);
        }

        // Empty arrays pass this check, but stringArray2MetaData adds nothing for them.
        if (plain_text != null) {
            stringArray2MetaData("plain_text", plain_text, metaData);
        }

        if (url != null) {
            stringArray2MetaData("url", url, metaData);
        }

        if (launch_info != null) {
            if (launch_info != null) {
                // Launch info is stored with id -1 and no string, so the item carries only the
                // bytes.
                MetaValueItem value = new MetaValueItem(-1, null, launch_info);
                metaData.addMeta("app_launch_info", value);
            }
        }

        Log.v(TAG, "readMetaFromPng : metaData = " + metaData.toString());
    }

    /**
     * Appends one MetaValueItem with id -1 for each element, in array order, under the same key;
     * for example, url {a, b} adds two url entries.
     */
    private static void stringArray2MetaData(String key, String[] value, MetaManager.MetaData metaData) {
        if (value != null && value.length > 0) {
            int length = value.length;
            for (int index = 0; index < length; index++) {
                MetaValueItem item = new MetaValueItem(-1, value[index]);
                metaData.addMeta(key, item);
           }
        }
    }


}
