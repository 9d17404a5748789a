/*
 * Builds the intents that open the My Files picker for scc files in IMPORT_PATH, in single-select
 * or multi-select form; both share the same extras and differ only in the action set last.
 */
package com.samsung.android.app.pinboard.share;

import android.content.Intent;
import android.os.Environment;

public class ImportSccFile {

    public static final String MYFILES_ACTION_PICK = "com.sec.android.app.myfiles.PICK_DATA";
    public static final String MYFILES_ACTION_PICK_MULTIPLE = "com.sec.android.app.myfiles.PICK_DATA_MULTIPLE";
    public static final String MYFILES_CONTENT_TYPE = "CONTENT_TYPE";
    public static final String MYFILES_SCC_MIME_TYPE = "application/vnd.samsung.scc.pinall";
    public static final String MYFILES_FOLDERPATH = "FOLDERPATH";

    /**
     * Computed once when the class loads; because it is not final, the picker intents use whatever
     * value it holds at the moment they are built.
     */
    public static String IMPORT_PATH = Environment.getExternalStorageDirectory().getPath() + "/Scrapbook/";

    /**
     * Request code for importing scc file of myfiles
     */
    public static final int REQUEST_TYPE_IMPORT_MYFILES = 5001;
    /**
     * Kept distinct from the single-select code so the two kinds of result can be told apart.
     */
    public static final int REQUEST_TYPE_IMPORT_MYFILES_MULTI = 5002;

    public static Intent getIntentFromMyfilesSingle() {
        return getIntentFromMyfilesInternal().setAction(MYFILES_ACTION_PICK);
    }

    public static Intent getIntentFromMyfilesMultiple() {
        return getIntentFromMyfilesInternal().setAction(MYFILES_ACTION_PICK_MULTIPLE);
    }

    private static Intent getIntentFromMyfilesInternal() {
        Intent intent = new Intent();

        intent.putExtra(MYFILES_CONTENT_TYPE, MYFILES_SCC_MIME_TYPE);
        intent.putExtra("JUST_SELECT_MODE", true);
        intent.putExtra(MYFILES_FOLDERPATH, IMPORT_PATH);

        return intent;
    }

}
