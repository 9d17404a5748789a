/*
 * On the name dialog's positive button, hides the keyboard and turns the field's text into a file
 * name with SccExporter.getFileNameFromText. When that yields a name, it starts the export with
 * the ids, media choice and share flag captured at construction.
 */
package com.samsung.android.app.pinboard.export;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Positive action of the file-name dialog: hides the keyboard and exports under the entered name.
 */
final class RenameConfirmListener implements DialogInterface.OnClickListener {
    final Context context;
    final EditText editText;
    final boolean isShare;
    final long[] checkedItemIds;
    final boolean includeMedia;

    RenameConfirmListener(Context context, EditText editText, boolean isShare, long[] checkedItemIds, boolean includeMedia) {
        this.context = context;
        this.editText = editText;
        this.isShare = isShare;
        this.checkedItemIds = checkedItemIds;
        this.includeMedia = includeMedia;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden first, while the field still has its window token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        String fileName = SccExporter.getFileNameFromText(editText);
        // A null name starts no export, and this click then ends without further action.
        if (fileName != null) {
            SccExporter.startExport(context, checkedItemIds, includeMedia, isShare, fileName);
        }
    }
}
