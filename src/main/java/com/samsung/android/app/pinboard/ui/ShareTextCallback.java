/*
 * Collects the shareable text and images for the clips in a cursor and passes them to
 * ShareHelper.shareItems. Each row adds a text block of title, URL and, for text clips, the plain
 * text. It also adds one image URI, taken from the row's highlight PNG if one exists and from its
 * crop image path otherwise. Blocks are joined with blank lines and checked against length limits.
 * The cursor is closed once read, so it cannot be used after this callback.
 */
package com.samsung.android.app.pinboard.ui;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.samsung.android.app.pinboard.R;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.MetaEntryMap;
import com.samsung.android.app.pinboard.ui.waitdialog.FinishCallback;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.provider.smartclip.SmartClipProvider;

import java.util.ArrayList;

final class ShareTextCallback implements FinishCallback
{
    final Cursor cursor;
    final Context context;
    /**
     * Passed unchanged to shareItems as its from value, where 1 means a chooser share.
     */
    final int shareMode;

    ShareTextCallback(Cursor cursor, Context context, int shareMode)
    {
        this.cursor = cursor;
        this.context = context;
        this.shareMode = shareMode;
    }

    @Override
    public void onFinish(Bundle args)
    {
        ArrayList<Uri> fileArray = new ArrayList<Uri>();
        ArrayList<String> metaDataArray = new ArrayList<String>();

        StringBuilder noteText = new StringBuilder();
        StringBuilder metaBuilder = new StringBuilder();
        if (cursor != null && cursor.getCount() > 0)
        {
            int dataId;
            String dataType;
            String imagePath;
            MetaDataHelper meta;
            MetaEntryMap metaMap;
            // Reads from the current position, so the cursor must be before its first row, as
            // HighlightImageCallback leaves it.
            while (cursor.moveToNext())
            {
                // Reset for each row so every block holds only that clip's text.
                metaBuilder.setLength(0);
                dataId = this.cursor.getInt(cursor
                        .getColumnIndex("_id"));
                dataType = this.cursor.getString(cursor
                        .getColumnIndex("type"));
                imagePath = this.cursor.getString(cursor
                        .getColumnIndex("crop_image_path"));
                meta = new MetaDataHelper(context, dataId);
                meta.loadFlags();
                metaMap = meta.getMetaMap();
                ArrayList<ClipDataItem> titles = metaMap
                        .getEntries("title");
                if (titles.size() > 0)
                {
                    // Only the first title and the first URL are used, and no newline follows the
                    // URL; for example, title "A" and URL "u" give "A\nu".
                    metaBuilder.append(titles.get(0).metaValue);
                    metaBuilder.append("\n");
                }
                ArrayList<ClipDataItem> urls = metaMap
                        .getEntries("url");
                if (urls.size() > 0)
                {
                    metaBuilder.append(urls.get(0).metaValue);
                }

                if ("text".equals(dataType))
                {
                    ArrayList<ClipDataItem> textAry = metaMap
                            .getEntries("plain_text");
                    int size = textAry.size();
                    if (size > 0)
                    {
                        // All plain_text entries are appended back to back with no separator, and
                        // null entries are skipped.
                        for (int i = 0; i < size; i++)
                        {
                            ClipDataItem tempData = textAry.get(i);
                            if (tempData != null)
                            {
                                metaBuilder.append(tempData.metaValue);
                            }
                        }
                    }
                }

                // A row with no text adds no block, and so no blank-line gap.
                if (metaBuilder.length() > 0) {
                    metaDataArray.add(metaBuilder.toString());
                }

                // The highlight PNG replaces the crop image when it exists.
                if (FileUtils.fileExists(ShareHelper.getHighlightPath(context, dataId)))
                {
                    imagePath = ShareHelper.getHighlightPath(context, dataId);
                }

                // A row with neither image adds nothing to the file list.
                if (imagePath != null && !imagePath.isEmpty()) {
                    Uri uri = SmartClipProvider.getSharedContentUriForPath(
                            context, imagePath);
                    fileArray.add(uri);
                }
            }
        }

        if (cursor != null) {
            cursor.close();
        }

        // For example, the blocks "a" and "b" join to "a\n\nb".
        for (int i = 0; i < metaDataArray.size(); i++)
        {
            noteText.append(metaDataArray.get(i));

            if (i < metaDataArray.size() - 1) {
                noteText.append("\n\n");
            }
        }

        // With any image, text over 3000 characters is refused; without images, the limit is
        // 10000. For example, 4000 characters are shared only when no image is attached. A refusal
        // shows a toast and shares nothing.
        if (fileArray.size() > 0 && noteText.length() > 3000)
        {
            SemLogger.debug(ShareHelper.TAG, "Share text(with iamge) is too long: " + noteText.length());
            Toast.makeText(context,
                    context.getResources().getString(R.string.maximum_size_reached),
                    Toast.LENGTH_LONG).show();
        }
        else if (noteText.length() > 10000)
        {
            SemLogger.debug(ShareHelper.TAG, "Share text is too long: " + noteText.length());
            Toast.makeText(context,
                    context.getResources().getString(R.string.maximum_size_reached),
                    Toast.LENGTH_LONG).show();
        }
        else
        {
            ShareHelper.shareItems(context, fileArray, noteText, shareMode);
        }
    }
}
