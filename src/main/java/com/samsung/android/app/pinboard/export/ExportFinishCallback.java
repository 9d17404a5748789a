/*
 * Runs once the export work behind the wait dialog has ended and picks the feedback from the
 * shared resultList. An empty list shows an error toast. A share opens a chooser holding an
 * ACTION_SEND for the first file. A plain export shows a long toast that names the folder holding
 * the first file. Only resultList.get(0) is used, so when the build yields several files only the
 * first is shared or reported.
 */
package com.samsung.android.app.pinboard.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.waitdialog.FinishCallback;
import com.samsung.android.provider.smartclip.SmartClipProvider;

import java.io.File;
import java.util.ArrayList;

/**
 * The finish step of an export: a share sends the built file through the provider's scc URI,
 * an export to the folder tells where the file went. An empty resultList means the build failed.
 */
final class ExportFinishCallback implements FinishCallback {
    final boolean isShare;
    final ArrayList<File> resultList;
    final long[] checkedItemIds;
    final Context context;

    ExportFinishCallback(boolean isShare, ArrayList<File> resultList, long[] checkedItemIds, Context context) {
        this.isShare = isShare;
        this.resultList = resultList;
        this.checkedItemIds = checkedItemIds;
        this.context = context;
    }

    @Override
    public void onFinish(Bundle extras) {
        if (resultList.isEmpty()) {
            Toast.makeText(context, R.string.toast_loading_error_occurred, Toast.LENGTH_SHORT).show();
        } else if (isShare) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/vnd.samsung.scc.pinall");
            // The file is sent as a content URI from the provider, not as a file path, and the
            // read-grant flag below lets the chosen app open it.
            intent.putExtra(Intent.EXTRA_STREAM, SmartClipProvider.getContentUriForFile(context, resultList.get(0)));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, context.getString(R.string.menu_share_via)));
        } else {
            // getParentFile gives the folder, so for a file at dir/name.scc the toast names dir.
            String message = context.getString(R.string.toast_exported_path, resultList.get(0).getParentFile().getAbsolutePath());
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
