/*
 * Deletes each path in a set of file paths, as the Runnable that SyncHelper.removeAllSyncItems
 * starts on its own thread. A failure on one path is logged and the loop moves on.
 */
package com.samsung.android.app.pinboard.sync;

import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.HashSet;

/**
 * the class removes files
 *
 */
final class FileDeleteTask implements Runnable {
    /**
     * Held as passed in, not copied.
     */
    final HashSet<String> filePaths;

    FileDeleteTask(HashSet<String> filePaths) {
        this.filePaths = filePaths;
    }

    @Override
    public void run() {
        for (String filePath : filePaths) {
            try {
                FileUtils.deleteFileIfExists(filePath);
            } catch (Exception e) {
                SemLogger.error("PinBoard",
                        "fail to delete: " + filePath);
            }
        }
    }
}
