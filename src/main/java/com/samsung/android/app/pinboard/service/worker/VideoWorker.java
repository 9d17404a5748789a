/*
 * Stores a shared video as a pinboard item. canHandle accepts items whose MIME type is a video
 * type, resolving generic types through the content resolver, the media-store path or the file
 * extension. process copies the video to storage and makes a thumbnail from it, or a default one.
 * saveVideo then inserts the crop item and adds its file path, title and optional text as metadata
 * in one batch. Failures come back as negative WorkResult codes, and success as 0 with the item
 * URI.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.addcontents.VideoThumbnailHelper;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.MimeUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.util.ArrayList;

public class VideoWorker extends ShareWorker {

    public VideoWorker(Context context) {
        super(context);
    }

    @Override
    public boolean canHandle(SharedData data) {
        String mimeType = data.getType();

        // Generic types say nothing about the content, so the provider's own type for the URI
        // replaces them when the provider has one.
        if ("*/*".equals(mimeType) || "application/*".equals(mimeType)) {
            // Resolve the actual type of a generic mime type from the content resolver
            Uri uri = data.getUri();
            if (uri != null) {
                String actualType = getContext().getContentResolver().getType(uri);
                if (actualType != null) {
                    mimeType = actualType;
                }
            }
        }

        if (mimeType != null) {
            if (mimeType.startsWith("video/")) {
                SemLogger.verbose("VideoWorker", "VideoWorker can handle this!");
                return true;
            } else if ("*/*".equals(mimeType) || "application/*".equals(mimeType)) {
                // Reached for a generic type when the resolver gave no type, so the media-store
                // video prefix or the file extension must decide.
                Uri uri = data.getUri();
                if (uri != null) {
                    if (uri.toString().startsWith("content://media/external/video/")) {
                        SemLogger.verbose("VideoWorker", "VideoWorker can handle this!");
                        return true;
                    } else {
                        String ext = FileUtils.getFileExtension(uri.getLastPathSegment());
                        if (TextUtils.isEmpty(ext)) {
                            SemLogger.verbose("VideoWorker", "VideoWorkerext is null, unable to handle");
                            return false;
                        }
                        // The extension is lowercased before the lookup, so an extension MP4 is
                        // looked up as mp4.
                        mimeType = MimeUtils.getMimeTypeFromExtension(ext.toLowerCase());
                        if (mimeType != null && mimeType.startsWith("video/")) {
                            SemLogger.verbose("VideoWorker", "VideoWorker can handle this!");
                            return true;
                        }
                    }

                    // A generic type whose URI matched neither rule is rejected. The final false
                    // covers null types, other types and a missing URI.
                    return false;
                }
            }
        }

        return false;
    }

    @Override
    public WorkResult process(int categoryId, SharedData data) {   
        Uri uri = data.getUri();
        
        // Save original video file: quit immediately if failed
        String saveVideoPath = VideoThumbnailHelper.saveVideo(getContext(), uri);
        long size = FileUtils.getFileSize(saveVideoPath);
        
        // A missing copy, or one with size 0 or less, ends the work with -101 before any thumbnail
        // is made.
        if (saveVideoPath == null || size <= 0) {
            SemLogger.error("VideoWorker", "fileSize : " + size);
            return new WorkResult(-101);
        }

        // Load video thumbnail
        BitmapDrawable bd = VideoThumbnailHelper.loadVideoThumbnail(getContext(), saveVideoPath);
        String imagePath;

        // Check cancellation
        if (isCancelled()) {
            // Cancellation is checked after the thumbnail load and before anything is written to
            // the thumbnail file or the database.
            return new WorkResult(-11);
        }
        
        // Save the thumbnail, or fall back to a default one
        String faceRegion;
        if (bd != null) {
            imagePath = BitmapUtils.saveBitmapToFile(getContext(), bd, "video_thumbnail_");
            // The face region is detected on the decoded thumbnail bitmap and stored as the item's
            // focus rectangle, while the default thumbnail gets none.
            faceRegion = BitmapUtils.detectFaceRegion(bd.getBitmap());
        } else {
            imagePath = VideoThumbnailHelper.createDefaultVideoThumbnail(getContext());
            faceRegion = null;
        }
        
        return saveVideo(categoryId, saveVideoPath, imagePath, faceRegion, data.getPlainText());
    }

    @Override
    public String getName() {
        return "Video";
    }

    private WorkResult saveVideo(int categoryId, String saveVideoPath, String imagePath, String faceRegion, String plainText) {
        int result = 0;
        Context context = getContext();
        
        ClipData2 clipData = new ClipData2();
        clipData.categoryId = categoryId;
        clipData.type = "video";
        clipData.cropTime = System.currentTimeMillis();

        clipData.cropImagePath = imagePath;
        clipData.focusRect = faceRegion;
        // A size of 10 by 10 stays in place when the thumbnail's bounds cannot be read.
        clipData.cropImageWidth = clipData.cropImageHeight = 10;

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Only the image header is read, so outWidth and outHeight are filled without decoding
            // any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                clipData.cropImageWidth = options.outWidth;
                clipData.cropImageHeight = options.outHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // -130 is returned only when reading the bounds throws. A file that simply decodes to
            // nothing keeps the 10 by 10 size.
            return new WorkResult(-130);
        }
        
        clipData.cropShape = 4;
        clipData.originalContents = null;

        Uri cropItemUri = ContentManager.insertCropItem(context, clipData);
        if (cropItemUri != null) {
            // The inserted row's id is the last URI segment, and it must parse as an integer for
            // each metadata row.
            String itemId = cropItemUri.getLastPathSegment();

            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            ClipMeta meta;

            // File path
            meta = new ClipMeta();
            meta.clipId = Integer.valueOf(itemId);
            meta.metaKey = "file_path_video";
            meta.metaValue = saveVideoPath;
            operations.add(MetaDataHelper.buildInsertOp(meta));

            // title (File name)
            meta = new ClipMeta();
            meta.clipId = Integer.valueOf(itemId);
            meta.metaKey = "title";
            String fileName = FileUtils.getFileName(saveVideoPath);
            // Drops everything from the last dot onward, so clip.mp4 becomes the title clip.
            meta.metaValue = fileName.substring(0, fileName.lastIndexOf("."));
            SemLogger.debug("AddVideoWork", "fileName = " + fileName);
            operations.add(MetaDataHelper.buildInsertOp(meta));
            // The title and item id are passed to indexViewAction right away, before the batch
            // below is applied.
            PinboardUtils.indexViewAction(getContext(), meta.metaValue, itemId);

            // plain text
            if (!TextUtils.isEmpty(plainText)) {
                // Text metadata is added only when the shared item carried non-empty plain text.
                meta = new ClipMeta();
                meta.clipId = Integer.valueOf(itemId);
                meta.metaKey = "plain_text";
                meta.metaValue = plainText;
                SemLogger.debug("AddVideoWork", "plainText = " + plainText);
                operations.add(MetaDataHelper.buildInsertOp(meta));
            }
            String location = getLocation(); // Location
            if (!TextUtils.isEmpty(location)) {
                meta = new ClipMeta();
                meta.clipId = Integer.valueOf(itemId);
                meta.metaKey = "location";
                meta.metaValue = location;
                operations.add(MetaDataHelper.buildInsertOp(meta));
            }
            if (operations.size() > 0) {
                try {
                    // All metadata rows go in one applyBatch call on the pinboard authority.
                    // Either exception sets result to -132, yet the crop item stays inserted and
                    // its URI is still returned.
                    context.getContentResolver().applyBatch(SmartClipUris.AuthorityProvider.getAuthority(), operations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    result = -132;
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    result = -132;
                }
            }
        }

        // A failed insert returns -132 with a null URI.
        return new WorkResult(cropItemUri != null ? result : -132, cropItemUri);
    }
}
