/*
 * Moves clip metadata between a MetaManager.MetaData and a file handled by ClipSAMMLib.
 * writeMeta2Png copies the title, plain_text and url string arrays plus one app_launch_info byte
 * blob into the file as extras, then saves it over the same path. readMetaFromPng reads the same
 * four keys back and adds them to the given MetaData. Each method opens the library, does its work
 * and closes it, so every call stands alone.
 */
package com.samsung.android.app.pinboard.datamanger;

import android.content.Context;

import com.samsung.android.app.pinboard.util.Log;
import com.samsung.samm.spenscrap.ClipSAMMLib;

import java.util.ArrayList;

public class MetaPublisher {

    private static String TAG = "Pinbard";

    public static void writeMeta2Png(Context context, String filePath, MetaManager.MetaData metaData) {
        Log.v(TAG, "writeMeta2Png : file = " + filePath);
        Log.v(TAG, "writeMeta2Png : metaData = " + metaData.toString());
        ClipSAMMLib samm = new ClipSAMMLib();
        // A failed open is logged and nothing is written.
        if ( !samm.openClipSAMMLibrary(context, filePath)) {
            Log.e(TAG, "can't open file : " + filePath);
            return;
        }

        String[] title = metaData.getStringArray("title");
        String[] text = metaData.getStringArray("plain_text");
        String[] url = metaData.getStringArray("url");
        ArrayList<MetaValueItem> intentmeta = metaData.getMetaData("app_launch_info");

        if (title != null && title.length > 0)
            samm.putStringArrayExtra("title", title);
        if (text != null && text.length > 0)
            samm.putStringArrayExtra("plain_text", text);
        if (url != null && url.length > 0)
            samm.putStringArrayExtra("url", url);
        if (intentmeta != null && intentmeta.size() > 0) {
            // Only the first item's extraData is written; any further items under app_launch_info
            // are not.
            byte[] intentByte = intentmeta.get(0).extraData;
            samm.putByteArrayExtra("app_launch_info", intentByte);
        }

        samm.saveClipSAMMFile(filePath);
        samm.closeClipSAMMLibrary();
    }

    public static void readMetaFromPng(Context context, String filePath, MetaManager.MetaData metaData) {
        Log.v(TAG, "readMetaFromPng : file = " + filePath);
        ClipSAMMLib samm = new ClipSAMMLib();
        samm.openClipSAMMLibrary(context, filePath);
        String[] title = samm.getStringArrayExtra("title", null);
        String[] text = samm.getStringArrayExtra("plain_text", null);
        String[] url = samm.getStringArrayExtra("url", null);
        byte[] intentmeta = samm.getByteArrayExtra("app_launch_info", null);

        // Closed before MetaData is touched, since every value has already been copied into locals
        // above.
        samm.closeClipSAMMLibrary();

        if (title != null && title.length > 0)
            stringArray2MetaData("title", title, metaData);

        // Unlike title, there is no length test here, but stringArray2MetaData skips empty arrays
        // itself.
        if (text != null)
            stringArray2MetaData("plain_text", text, metaData);

        if (url != null)
            stringArray2MetaData("url", url, metaData);

        if (intentmeta != null && intentmeta != null) {
            // The blob becomes a single item with id -1 and a null string.
            MetaValueItem item = new MetaValueItem(-1, null, intentmeta);
            metaData.addMeta("app_launch_info", item);
        }
        Log.v(TAG, "readMetaFromPng : metaData = " + metaData.toString());
    }

    /**
     * Adds one item per element, each with id -1, in array order; e.g. url {"a", "b"} adds two
     * items under "url".
     */
    private static void stringArray2MetaData(String key, String[] values, MetaManager.MetaData metaData) {
        if (values != null && values.length > 0) {
            MetaValueItem item;
            int count = values.length;
            for (int i = 0; i < count; ++i) {
                item = new MetaValueItem(-1, values[i]);
                metaData.addMeta(key, item);
            }
        }
    }
}
