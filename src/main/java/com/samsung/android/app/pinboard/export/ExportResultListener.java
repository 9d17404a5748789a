/*
 * Runs as the background step of an export started by SccExporter.startExport, which runs it on a
 * WaitDialogTask. It builds one .scc file and appends it to resultList, which the same startExport
 * call also hands to ExportFinishCallback. With no ids it only logs an error. A build that throws
 * is printed and adds nothing.
 */
package com.samsung.android.app.pinboard.export;

import android.content.Context;
import android.os.Bundle;

import com.samsung.android.app.pinboard.ui.waitdialog.WorkCallback;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

final class ExportResultListener implements WorkCallback {
    final long[] checkedItemIds;
    final boolean isShare;
    final Context context;
    final boolean includeMedia;
    final String fileName;
    final ArrayList resultList;

    ExportResultListener(long[] checkedItemIds, boolean isShare, Context context, boolean includeMedia, String fileName, ArrayList resultList) {
        this.checkedItemIds = checkedItemIds;
        this.isShare = isShare;
        this.context = context;
        this.includeMedia = includeMedia;
        this.fileName = fileName;
        this.resultList = resultList;
    }

    @Override
    public void onWork(Bundle bundle) {


        if (this.checkedItemIds.length == 0) {
            SemLogger.error("ExportSccFile", "checkedItemIds size is 0, SCC Export failed!");
        } else {
            // For a share, the whole exportTemp cache folder is cleared first, so archives from
            // earlier shares are removed before the new one is built there.
            if (this.isShare) {
                FileUtils.deleteRecursively(context.getExternalCacheDir() + File.separator + "exportTemp" + File.separator);
            }
            File output;
            try {
                output = SccExporter.buildSccFile(this.context, this.checkedItemIds, this.includeMedia, this.isShare, this.fileName);
                // buildSccFile can return null when its final copy fails, and that null is still
                // added to the list.
                resultList.add(output);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
