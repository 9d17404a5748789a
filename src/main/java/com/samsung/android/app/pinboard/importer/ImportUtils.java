package com.samsung.android.app.pinboard.importer;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;

/**
 * The file picker intent that imports .scc files, several at a time, from the Scrapbook folder.
 */
public class ImportUtils {
    private static final String ACTION_PICK_MULTIPLE = "com.sec.android.app.myfiles.PICK_DATA_MULTIPLE";
    private static final String SCC_MIME_TYPE = "application/vnd.samsung.scc.pinall";

    public static Intent getPickFileIntent() {
        Intent intent = new Intent(ACTION_PICK_MULTIPLE);
        intent.putExtra("CONTENT_TYPE", SCC_MIME_TYPE);
        intent.putExtra("JUST_SELECT_MODE", true);
        intent.putExtra("FOLDERPATH", Environment.getExternalStorageDirectory().getPath() + "/Scrapbook/");
        return intent;
    }

    /**
     * True when an installed app answers the picker intent.
     */
    public static boolean isSupported(Context context) {
        return getPickFileIntent().resolveActivity(context.getPackageManager()) != null;
    }
}
