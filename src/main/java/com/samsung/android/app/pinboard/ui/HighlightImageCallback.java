/*
 * Renders highlight images for clips about to be shared. It walks a cursor of clip rows and, for
 * text and web clips that have saved annotations, draws the annotated content into a PNG at that
 * clip's highlight cache path. The cache folder is deleted and recreated first. ShareTextCallback
 * prefers an existing highlight file over the crop image, so it only finds images made in this
 * pass. At the end the cursor is rewound so the same cursor can be walked again from its first
 * row.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.ui.waitdialog.WorkCallback;
import com.samsung.android.app.pinboard.util.CaptureViewUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

/**
 * Expects the cursor to carry the "_id" and "type" columns, as in the projection
 * ShareHelper.shareItemsById queries; it does not close the cursor.
 */
final class HighlightImageCallback implements WorkCallback
{
    final Cursor cursor;
    final Context context;

    HighlightImageCallback(Cursor cursor, Context context)
    {
        this.cursor = cursor;
        this.context = context;
    }

    @Override
    public void onWork(Bundle args)
    {
        // A null or empty cursor returns at once, leaving the old cache untouched.
        if (this.cursor == null || cursor.getCount() <= 0)
        {
            return;
        }

        // remove all older caches
        String path = ShareHelper.getHighlightPath(
                    context, 0);
        // The id 0 path only serves to locate the highlight folder through
        // FileUtils.getParentPath; that folder is then cleared and recreated.
        String directory = FileUtils.getParentPath(path);
        FileUtils.deleteRecursively(directory);
        FileUtils.ensureDirectory(directory);

        while (cursor.moveToNext())
        {
            int dataId = cursor.getInt(cursor
                    .getColumnIndex("_id"));
            String dataType = cursor.getString(cursor
                    .getColumnIndex("type"));

            if ("text".equals(dataType))
            {
                ArrayList<Annotation> annotations = AnnotationManager
                        .loadAnnotations(context, dataId, "plain");
                String content = MetaDataHelper.getMetaValue(context, dataId,
                        "plain_text");
                // A text clip is rendered only when it has both annotations and plain text;
                // otherwise no file is written and its crop image path is used later instead.
                if (!annotations.isEmpty()
                        && !TextUtils.isEmpty(content))
                {
                    String imagepath = CaptureViewUtils.captureTextView(
                                        context, content, annotations, ShareHelper.getHighlightPath(context, dataId));
                    if (TextUtils.isEmpty(imagepath))
                    {
                        SemLogger.error(ShareHelper.TAG,
                                            "Fail to make highlight image");
                    }
                }
            }
            else if ("web".equals(dataType))
            {
                ArrayList<Annotation> annotations = AnnotationManager
                        .loadAnnotations(context, dataId, "html");
                String mhtmlPath = MetaDataHelper.getMetaValue(context,
                        dataId, "file_path_mhtml");
                String siteurl = MetaDataHelper.getMetaValue(context,
                        dataId, "url");
                // A web clip needs annotations and an existing MHTML file before it is rendered;
                // rows of any other type are skipped.
                if (!annotations.isEmpty()
                        && FileUtils.fileExists(mhtmlPath))
                {
                    String imagepath = CaptureViewUtils.captureWebView(
                                        context, mhtmlPath, siteurl, annotations,
                                        ShareHelper.getHighlightPath(context, dataId));
                    if (TextUtils.isEmpty(imagepath))
                    {
                        SemLogger.error(ShareHelper.TAG,
                                            "Fail to make highlight image");
                    }
                }
            }
        }

        // Moves to before the first row so a later moveToNext loop, such as the one in
        // ShareTextCallback, starts from the top.
        cursor.moveToPosition(-1);
    }
}
