/*
 * Runnable posted by UrlWorker.saveArchive. It sets the page title from the reader payload or from
 * the WebView. When isPageReady accepts the page, it writes the MHTML archive and draws the
 * WebView into a bitmap saved as the thumbnail. It works on UrlWorker's package-visible fields, so
 * PageLoader must already have created webView. Each normal exit ends by notifying archiveLock,
 * which releases the wait in saveArchive.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Save a page as MHTML and a screenshot image as PNG
 */
class ArchiveSaver implements Runnable {
    final UrlWorker worker;
    final String mhtmlPath;
    final String thumbnailPath;

    ArchiveSaver(UrlWorker worker, String mhtmlPath, String thumbnailPath) {
        this.worker = worker;
        this.mhtmlPath = mhtmlPath;
        this.thumbnailPath = thumbnailPath;
    }

    @Override
    public void run() {
        // Update a page title
        if (!TextUtils.isEmpty(worker.readerPayload)) {
            String readerTitleMarker = "@##@";
            String speechingMarker = "@####@";
            // Data without a title falls back to the WebView title.
            String[] parts = worker.readerPayload.split(readerTitleMarker);
            // For example "x@##@A &amp; B@####@y" yields "A &amp; B", which is decoded below to "A
            // & B". Without "@##@" the array is empty and the WebView title is used.
            String[] titleParts = parts.length > 1 ? parts[1].split(speechingMarker) : new String[0];
            worker.pageTitle = titleParts.length > 0 ? titleParts[0] : worker.webView.getTitle();
            if (worker.pageTitle != null) {
                worker.pageTitle = worker.pageTitle.replace("&amp;", "&");
                worker.pageTitle = worker.pageTitle.replace("&lt;", "<");
                worker.pageTitle = worker.pageTitle.replace("&gt;", ">");
                worker.pageTitle = worker.pageTitle.replace("&quot;", "\"");
                worker.pageTitle = worker.pageTitle.replace("&#039;", "'");
                worker.pageTitle = worker.pageTitle.replace("&#047;", "/");
            }
        } else {
            worker.pageTitle = worker.webView.getTitle();
        }

        // isPageReady also stops loading, so the archive and the capture show the page as it
        // stands here. A page it rejects is only logged.
        if (worker.isPageReady(worker.webView)) {
            // Save a Web Archive
            worker.webView.saveWebArchive(mhtmlPath);

            final int width = worker.webView.getWidth();
            // A view without height uses its width, and the bitmap is then clipped to the content
            // height. For example, 1200 wide, 1200 high and content height 800 give a 1200 by 800
            // bitmap.
            final int height = worker.webView.getHeight() > 0 ? worker.webView.getHeight() : width;
            if (width > 0 && height > 0 && worker.webView.getContentHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(width, Math.min(height, worker.webView.getContentHeight()), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                worker.webView.draw(canvas);

                try {
                    FileOutputStream fileOut = new FileOutputStream(thumbnailPath);
                    // The format follows the file extension, which is ".png" as execute builds it.
                    // A false result is turned into an IOException so that both kinds of failure
                    // share the cleanup below.
                    boolean saved = bitmap.compress(BitmapUtils.getCompressFormat(BitmapUtils.getImageExtension(thumbnailPath)), 100, fileOut);
                    fileOut.close();
                    if (!saved) {
                        throw new IOException("compress failed");
                    }
                    worker.imageWidth = bitmap.getWidth(); // The recomputed width from image's actual height and width.
                    worker.imageHeight = bitmap.getHeight(); // The recomputed height from image's actual height and width.
                } catch (IOException e) {
                    e.printStackTrace();
                    // Without a thumbnail file the page is saved as a text item.
                    new File(thumbnailPath).delete();
                }
                bitmap.recycle();
            }
        } else {
            SemLogger.debug(UrlWorker.TAG, "It is not loaded completely");
        }
        worker.notifyLock(worker.archiveLock);
    }
}
