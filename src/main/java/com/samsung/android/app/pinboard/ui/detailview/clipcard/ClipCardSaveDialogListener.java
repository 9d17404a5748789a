/*
 * Dialog click handler for a clip image: item 0 shares the image, item 1 copies it into a
 * Scrapbook folder under the public Pictures directory, and item 2 sends a copy broadcast for its
 * path.
 */
package com.samsung.android.app.pinboard.ui.detailview.clipcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.ui.detailview.ToastHelper;
import com.samsung.android.app.pinboard.util.ClipboardUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.IOException;

class ClipCardSaveDialogListener implements DialogInterface.OnClickListener {
    final ClipCardView clipCard;
    final String imagePath;

    ClipCardSaveDialogListener(ClipCardView clipCardView, String imagePath) {
        this.clipCard = clipCardView;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        SemLogger.debug("ClipCard", "imagePath : " + this.imagePath);
        switch (which) {
            case 0:
                ShareHelper.shareSmartClipDrawing(this.clipCard.context, this.imagePath);
                return;
            case 1:
                try {
                    // The file name joins the current time in milliseconds with the source
                    // extension, e.g. Scrapbook_<millis>.png for a png source, and
                    // makeUniqueFilePath is asked, with "_" as its separator, for a free name in
                    // case that one exists.
                    long time = System.currentTimeMillis();
                    String fileExtension = FileUtils.getFileExtension(this.imagePath);
                    String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + "/Scrapbook";
                    // The folder is ensured before naming and copying so that the target's parent
                    // directory exists.
                    FileUtils.ensureDirectory(folderPath);
                    String uniqueFilePath = FileUtils.makeUniqueFilePath(folderPath + "/Scrapbook_" + String.valueOf(time) + "." + fileExtension, "_");
                    SemLogger.debug("ClipCard", "uniqueName : " + uniqueFilePath);
                    FileUtils.copyFile(this.imagePath, uniqueFilePath);
                    // A media-scan broadcast with a file URI lets the new copy appear in media
                    // apps.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.parse("file://" + uniqueFilePath));
                    this.clipCard.context.sendBroadcast(intent);
                    // The toast shows the saved message and, on a new line, the full path of the
                    // copy.
                    ToastHelper.showToast(this.clipCard.context, this.clipCard.resources.getString(R.string.toast_saved) + "\n" + uniqueFilePath);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastHelper.showToast(this.clipCard.context, R.string.toast_failed);
                    return;
                }
            case 2:
                ClipboardUtils.sendCopyBroadcast(this.clipCard.getContext(), this.imagePath);
                return;
            default:
                return;
        }
    }
}
