/*
 * Runs on the handler, posted by scheduleSnapshot. It first sets the page title, taken from
 * articleData when present or from the WebView otherwise. If isPageLoaded accepts the page, it
 * saves a web archive to mhtmlPath and draws the WebView into a bitmap written to thumbnailPath.
 * The bitmap size and the title are left in worker fields for saveShare to read. The run ends by
 * releasing saveLock, which lets the waiting worker thread continue.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

class SnapshotSaver implements Runnable {
    final String mhtmlPath;
    final String thumbnailPath;
    final UrlShareWorker worker;

    SnapshotSaver(final UrlShareWorker worker, final String mhtmlPath, final String thumbnailPath) {
        this.worker = worker;
        this.mhtmlPath = mhtmlPath;
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(worker.articleData)) {
            // Title is the text after the first "@##@" up to "@####@"; data without a title falls
            // back to the WebView title.
            String[] parts = worker.articleData.split("@##@");
            String[] titleParts = parts.length > 1 ? parts[1].split("@####@") : new String[0];
            // Example: "x@##@My Title@####@rest" splits into "x" and "My Title@####@rest", so the
            // title is "My Title"; data with no "@##@" uses the WebView title.
            worker.pageTitle = titleParts.length > 0 ? titleParts[0] : worker.webView.getTitle();
            if (worker.pageTitle != null)
                worker.pageTitle = worker.pageTitle.replace("&amp;", "&").replace("&lt;", "<").replace(
                    "&gt;", ">").replace("&quot;", "\"").replace("&#039;", "'").replace(
                    "&#047;", "/");
        } else {
            worker.pageTitle = worker.webView.getTitle();
        }

        // isPageLoaded also stops loading, so the page no longer changes while it is archived and
        // drawn.
        if (worker.isPageLoaded(worker.webView)) {
            // Generate MHTML
            worker.webView.saveWebArchive(mhtmlPath);
            // Capture screenshot
            int canvasWidth = worker.webView.getWidth();
            // A zero height falls back to the width, giving a square canvas; the bitmap height is
            // then capped by the content height. Example: width 1200, height 1200 and content
            // height 800 give a 1200 by 800 bitmap.
            int canvasHeight = worker.webView.getHeight() > 0 ? worker.webView.getHeight() : canvasWidth;

            if (canvasWidth > 0 && canvasHeight > 0 && worker.webView.getContentHeight() > 0) {
                Bitmap webViewSnapshot = Bitmap.createBitmap(canvasWidth,
                        Math.min(canvasHeight, worker.webView.getContentHeight()), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(webViewSnapshot);
                worker.webView.draw(c);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(thumbnailPath);
                    // Write snapshot
                    boolean saved = webViewSnapshot.compress(BitmapUtils.getCompressFormat(BitmapUtils.getImageExtension(
                            thumbnailPath)), 100, fileOutputStream);
                    fileOutputStream.close();
                    // A false return from compress becomes an IOException, so it takes the same
                    // cleanup path as a failed write.
                    if (!saved) {
                        throw new IOException("compress failed");
                    }
                    // Dimensions are recorded only after a successful write; saveShare stores them
                    // with the web item.
                    worker.bitmapWidth = webViewSnapshot.getWidth();
                    worker.bitmapHeight = webViewSnapshot.getHeight();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without a thumbnail file the share is saved as a text item.
                    new File(thumbnailPath).delete();
                }
                // The bitmap is recycled on both paths, since its pixels are not needed once
                // written or abandoned.
                webViewSnapshot.recycle();
            }
        } else {
            SemLogger.debug(UrlShareWorker.TAG, "It is not loaded completely");
        }
        worker.releaseLock(worker.saveLock);
    }
}
