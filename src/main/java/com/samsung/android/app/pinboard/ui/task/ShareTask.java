/*
 * Builds an Android share intent from the selected clips, working through the items that
 * Task.execute passes in one at a time. Each item call expands a single clip or a group into
 * clip-data ids and stops accepting ids once the running total would pass 100. It then queries
 * those rows and renders highlight screenshots for annotated text and web clips. After that it
 * collects title, url and plain-text parts plus content URIs, preferring a rendered highlight
 * image over the crop image. The fields carry this state from one call to the next. On the last
 * index the text parts are joined, trimmed to a length limit, and packed into an ACTION_SEND or
 * ACTION_SEND_MULTIPLE intent that is returned as the result's data.
 */
package com.samsung.android.app.pinboard.ui.task;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.customview.annotationview.Annotation;
import com.samsung.android.app.pinboard.clipmeta.AnnotationManager;
import com.samsung.android.app.pinboard.clipmeta.ClipDataItem;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.clipmeta.MetaEntryMap;
import com.samsung.android.app.pinboard.ui.ShareHelper;
import com.samsung.android.app.pinboard.util.CaptureViewUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;
import com.samsung.android.provider.smartclip.SmartClipProvider;

import java.util.ArrayList;
import java.util.List;

public class ShareTask extends Task {

    /**
     * Content URIs for each clip's image, in cursor order across all items; their count picks the
     * intent's action and type at the end.
     */
    ArrayList<Uri> sharedUris = new ArrayList<>();
    /**
     * One block of title, url and plain text per clip row that had any; the blocks are joined with
     * blank lines on the last item.
     */
    ArrayList<String> textParts = new ArrayList<>();
    StringBuilder sharedText = new StringBuilder();

    /**
     * Running count of clip ids accepted across all items, capped at 100.
     */
    int itemCount = 0;
    /**
     * Once set, every later item skips the query work, and the flag is returned as the final
     * result's extra.
     */
    boolean limitReached = false;

    public ShareTask(Context context, List<Integer> items) {
        super(context, items);
    }

    @Override
    public boolean runsOnMainThread() {
        // Returning false makes TaskQueue run this task on a new thread instead of posting it to
        // the handler.
        return false;
    }

    @Override
    public boolean checksStorage() {
        // Makes Task.execute check free storage before each item; this task writes highlight
        // images to disk.
        return true;
    }

    @Override
    protected TaskResult runItem(int index, int item) {
        // The highlight directory is taken from the path for id 0, then wiped and recreated once
        // per run, so images left over from an earlier share can't satisfy the fileExists check in
        // the second pass.
        if (isFirstItem(index)) {
            String cachePath = FileUtils.getParentPath(ShareHelper.getHighlightPath(getContext(), 0));
            FileUtils.deleteRecursively(cachePath);
            FileUtils.ensureDirectory(cachePath);
        }

        if (!limitReached) {
            ArrayList<Long> itemIds = new ArrayList<>();
            // An empty group id means a standalone clip that counts as one; otherwise the group's
            // member ids are shared instead of the item itself.
            if (TextUtils.isEmpty(ContentManager.getGroupId(getContext(), item))) {
                // Simple single item.
                if (itemCount + 1 <= 100) {
                    itemIds.add((long) item);
                    itemCount++;
                } else {
                    limitReached = true;
                }
            } else {
                // Group clip.
                ArrayList<Long> members = ContentManager.getGroupMemberIds(getContext(), item);
                // A null member list adds no ids and leaves the limit unset.
                if (members != null) {
                    // Limit item count to 100
                    if (itemCount + members.size() <= 100) {
                        itemIds.addAll(members);
                        itemCount += members.size();
                    } else {
                        limitReached = true;
                    }
                }
            }

            if (!limitReached) {
                String[] projection = new String[]{
                        "_id",
                        "crop_image_path",
                        "type",
                };
                // Builds a selection such as "_id IN(4, 7, 9)" by appending the numeric ids
                // straight into the string.
                StringBuilder selection = new StringBuilder();
                selection.append("_id").append(" IN(");
                // This local shadows the itemCount field and only holds the list size for the
                // separator check.
                int itemCount = itemIds.size();
                for (Long itemId : itemIds) {
                    selection.append(itemId);
                    if (itemIds.indexOf(itemId) != itemCount - 1) {
                        selection.append(", ");
                    }
                }
                selection.append(")");

                Cursor cursor = null;

                try {
                    cursor = getContext().getContentResolver().query(
                            SmartClipUris.clipDataUri, projection, selection.toString(), null, null);

                    // Two passes over the same cursor: highlight images must already be on disk
                    // when the second pass checks for them while choosing each clip's image path.
                    if (cursor != null && cursor.getCount() > 0) {
                        // First pass. Render annotation used highlight screenshot.
                        while (cursor.moveToNext()) {
                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            String type = cursor.getString(cursor.getColumnIndex("type"));

                            // A text clip gets a highlight image only if it has plain-type
                            // annotations and non-empty plain_text; a failed render is only
                            // logged, so the crop image is used instead.
                            if ("text".equals(type)) {
                                ArrayList<Annotation> annotations = AnnotationManager.loadAnnotations(
                                        getContext(), id, "plain");

                                String plainText = MetaDataHelper.getMetaValue(
                                        getContext(), id, "plain_text");

                                if (!annotations.isEmpty() && !TextUtils.isEmpty(plainText)) {
                                    String resultPath = CaptureViewUtils.captureTextView(
                                            getContext(), plainText, annotations, ShareHelper.getHighlightPath(getContext(), id));

                                    if (TextUtils.isEmpty(resultPath)) {
                                        SemLogger.error("ShareTask", "Fail to make highlight image");
                                    }
                                }
                            } else if ("web".equals(type)) {
                                // A web clip needs html-type annotations and an existing saved
                                // MHTML file; the page url is passed to the renderer along with
                                // them.
                                ArrayList<Annotation> annotations = AnnotationManager.loadAnnotations(
                                        getContext(), id, "html");

                                String mhtmlPath = MetaDataHelper.getMetaValue(
                                        getContext(), id, "file_path_mhtml");

                                String pageUrl = MetaDataHelper.getMetaValue(
                                        getContext(), id, "url");

                                if (!annotations.isEmpty() && FileUtils.fileExists(mhtmlPath)) {
                                    String resultPath = CaptureViewUtils.captureWebView(
                                            getContext(), mhtmlPath, pageUrl, annotations, ShareHelper.getHighlightPath(getContext(), id));

                                    if (TextUtils.isEmpty(resultPath)) {
                                        SemLogger.error("ShareTask", "Fail to make highlight image");
                                    }
                                }
                            }
                        }

                        // Second pass. Get text and uris.
                        cursor.moveToPosition(-1);

                        StringBuilder sb = new StringBuilder();
                        while (cursor.moveToNext()) {
                            // The builder is reused for every row; clearing it keeps each clip's
                            // text separate.
                            sb.setLength(0);

                            int id = cursor.getInt(cursor.getColumnIndex("_id"));
                            String type = cursor.getString(cursor.getColumnIndex("type"));
                            String path = cursor.getString(cursor.getColumnIndex("crop_image_path"));

                            MetaDataHelper helper = new MetaDataHelper(getContext(), id);
                            helper.loadFlags();
                            MetaEntryMap metaMap = helper.getMetaMap();

                            //Append meta information to intent
                            ArrayList<ClipDataItem> metaTitleList =
                                    metaMap.getEntries("title");
                            // Only the first title entry and the first url entry are used; the
                            // title gets a trailing newline, while the url and any plain text are
                            // appended as they are.
                            if (metaTitleList.size() > 0) {
                                sb.append(metaTitleList.get(0).metaValue)
                                        .append("\n");
                            }
                            ArrayList<ClipDataItem> metaURLList =
                                    metaMap.getEntries("url");
                            if (metaURLList.size() > 0) {
                                sb.append(metaURLList.get(0).metaValue);
                            }

                            // For a text clip, every plain_text entry is concatenated and null
                            // entries are skipped.
                            if ("text".equals(type)) {
                                ArrayList<ClipDataItem> plainMetaList =
                                        metaMap.getEntries("plain_text");
                                int size = plainMetaList.size();
                                if (size > 0) {
                                    for (int i = 0; i < size; i++) {
                                        ClipDataItem item2 = plainMetaList.get(i);
                                        if (item2 != null) {
                                            sb.append(item2.metaValue);
                                        }
                                    }
                                }
                            }

                            // A row with no title, url or text adds no part, so it leaves no empty
                            // gap in the joined text.
                            if (sb.length() > 0) {
                                textParts.add(sb.toString());
                            }

                            // A highlight rendered in the first pass replaces the crop image path
                            // for this clip.
                            if (FileUtils.fileExists(ShareHelper.getHighlightPath(getContext(), id))) {
                                // If highlight image is generated.
                                path = ShareHelper.getHighlightPath(getContext(), id);
                            }

                            // A clip with neither a crop nor a highlight image contributes text
                            // only.
                            if (path != null && !path.isEmpty()) {
                                Uri sharedUri = SmartClipProvider.getSharedContentUriForPath(getContext(), path);
                                sharedUris.add(sharedUri);
                            }
                        }
                    }

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }

        // End item work
        if (isLastItem(index)) {
            // Text is capped at 3000 characters when any image is attached and at 10000 otherwise;
            // e.g. 4500 characters with one image are cut to 3000, while 4500 with no image stay
            // whole.
            final int SHARE_WITH_IMAGE_LIMIT = 3000;
            final int SHARE_WITHOUT_IMAGE_LIMIT = 10000;
            // Stays 0 unless truncation sets it to -120; the intent is still built in that case.
            int code = 0;

            // Join text parts.
            for (int i = 0; i < textParts.size(); i++) {
                String text = textParts.get(i);
                sharedText.append(text);

                if (i < textParts.size() - 1) {
                    sharedText.append("\n\n");
                }
            }

            if (sharedUris.size() > 0 && sharedText.length() > SHARE_WITH_IMAGE_LIMIT) {
                code = -120;
                SemLogger.debug("ShareTask", "Share text(with iamge) is too long: " + sharedText.length());
                sharedText.setLength(SHARE_WITH_IMAGE_LIMIT);
            } else if (sharedText.length() > SHARE_WITHOUT_IMAGE_LIMIT) {
                code = -120;
                SemLogger.debug("ShareTask", "Share text is too long: " + sharedText.length());
                sharedText.setLength(SHARE_WITHOUT_IMAGE_LIMIT);
            }


            // Build share intent
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);

            // With nothing to share, the result is code -101 with stop set and no intent.
            if (sharedUris.size() == 0 && sharedText.length() == 0) {
                return new TaskResult(-101, true);
            } else if (sharedUris.size() == 0) {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText.toString());
            } else if (sharedUris.size() == 1) {
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText.toString());
                shareIntent.putExtra(Intent.EXTRA_STREAM, sharedUris.get(0));
            } else {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, sharedText.toString());
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, sharedUris);
            }

            // data holds the intent and extra holds the boxed limitReached flag; stop is false, so
            // the loop ends only because this is the last item.
            if (code != 0) {
                return new TaskResult(code, false, shareIntent, limitReached);
            } else {
                return new TaskResult(0, false, shareIntent, limitReached);
            }
        } else {
            // Non-final items return a neutral success result and keep their work in the fields.
            // If execute stops early because of a cancel or low storage, the last-item branch
            // never runs and no intent is built.
            return new TaskResult();
        }
    }
}
