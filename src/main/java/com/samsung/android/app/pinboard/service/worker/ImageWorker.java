/*
 * Turns a shared image into a pinboard clip. canHandle accepts a share whose MIME type is an
 * image, using the resolver's type when the share type is a wildcard. It also accepts a wildcard
 * share whose URI is in the media image store or points at a file whose bounds decode. process
 * copies the shared content to a local file. resizeAndSave then reads its EXIF rotation and
 * bounds, limits and scales the bitmap, rotates it, writes a new file, inserts a clip row and
 * batch-inserts meta rows keyed by that row's id, polling isCancelled between the costly steps.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.ImageFileSaver;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.util.BitmapUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageWorker extends ShareWorker {

    public ImageWorker(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Image";
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        String type = sharedData.getType();

        // check content mime type, if share intent type equals
        // "application/*" or "*/*"
        if ("*/*".equals(type) || "application/*".equals(type)) {
            Uri uri = sharedData.getUri();
            if (uri != null) {
                ContentResolver cr = getContext().getContentResolver();
                String mimeType = cr.getType(uri);

                // A null resolver type keeps the wildcard, which sends the share on to the URI
                // checks below.
                if (mimeType != null) {
                    type = mimeType;
                }
            }
        }

        // check mime type for share type
        if (type != null && type.startsWith("image/")) {
            SemLogger.verbose("ShareImageWorker", "ShareImageWorker can handle this!");
            return true;
        }

        // Reached only while the type is still a wildcard; a resolved non-image type such as
        // "application/pdf" skips this block and ends with false.
        if (type != null && ("*/*".equals(type) || "application/*".equals(type))) {
            Uri uri = sharedData.getUri();
            // A media-store image URI is accepted by its prefix alone; any other URI is probed by
            // isImageUri, which reads its path as a local file.
            if (uri != null && (uri.toString().startsWith("content://media/external/images/") || isImageUri(uri))) {
                SemLogger.verbose("ShareImageWorker", "ShareImageWorker can handle this!");
                return true;
            }
        }

        return false;
    }

    @Override
    public WorkResult process(int categoryId, SharedData sharedData) {
        Uri sharedUri = sharedData.getUri();
        String title = sharedData.getPlainText();

        String savedPath = null;

        if (sharedUri == null) {
            return new WorkResult(-101);
        }

        if (isCancelled()) {
            return new WorkResult(-11);
        }

        // The shared content is copied first; resizeAndSave works only on this local copy, whose
        // path also becomes the file_path_image meta value.
        savedPath = ImageFileSaver.saveImage(getContext(), sharedUri);
        long size = FileUtils.getFileSize(savedPath);

        // A copy of zero bytes is treated the same as a failed copy.
        if (savedPath == null || size <= 0) {
            SemLogger.error("ShareImageWorker", "AddImageWork : filePath == null or size : " + size);
            return new WorkResult(-101);
        }

        if (isCancelled()) {
            return new WorkResult(-11);
        }

        return resizeAndSave(categoryId, savedPath, title);
    }

    /**
     * Returns 0 with the new clip URI on success. It returns -10 without a context, -130 or -103
     * when the file cannot be opened or read, -131 for bounds that do not decode, -103 for a
     * failed decode or write, -11 when cancelled and -132 when a row insert fails.
     */
    private WorkResult resizeAndSave(int category, String filePath, String title) {
        Context context = getContext();
        if (context == null) {
            SemLogger.error("ShareImageWorker", "ResizeAndSaveImage : Context is null!");
            return new WorkResult(-10);
        }

        // The crop time is taken before decoding, so it marks the start of the save rather than
        // the moment the row is written.
        long now = System.currentTimeMillis();

        // read orientation first.
        int orientation = BitmapUtils.readExifOrientation(filePath);
        // The degree is applied after scaling, and it also decides below whether the stored width
        // and height are swapped.
        int degree = BitmapUtils.orientationToDegrees(orientation);

        Bitmap resizedBitmap = null;

        // get the image's dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; // only size decode, keep memory free
        float width;
        float height;

        // Only the header is decoded, so no pixel memory is allocated; the sizes are in the file's
        // stored orientation, before the EXIF rotation.
        try {
            FileInputStream is = new FileInputStream(filePath);
            BitmapFactory.decodeStream(is, null, options);
            width = options.outWidth;
            height = options.outHeight;
            is.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
            return new WorkResult(-130);
        } catch (IOException e) {
            e.printStackTrace();
            return new WorkResult(-103);
        }

        // A file that BitmapFactory cannot decode leaves outWidth and outHeight at -1, which ends
        // here with -131.
        if (width <= 0 || height <= 0) {
            SemLogger.error("ShareImageWorker", "file is not valid width/height:(" + width + "/" + height + ")");
            return new WorkResult(-131);
        }

        // check if the image size is too big or not:
        // the maximum size of an image is three times the screen size.
        float maxWidth = PinboardUtils.getScreenWidth(getContext()) * 3;
        float maxHeight = PinboardUtils.getScreenHeight(getContext()) * 3;
        // The smaller triple-screen limit bounds the width and the larger bounds the height, so
        // the box is the same whether the screen reports portrait or landscape; a 1080 x 2220
        // screen gives 3240 x 6660.
        float minMaxWidth = maxWidth < maxHeight ? maxWidth : maxHeight;
        float maxMaxWidth = maxWidth > maxHeight ? maxWidth : maxHeight;
        boolean bigWidth = width > minMaxWidth;
        boolean bigHeight = height > maxMaxWidth;

        SemLogger.debug("ShareImageWorker", "Image size: " + width + " x " + height + ", " +
                "Max size: " + minMaxWidth + " x " + maxMaxWidth);

        float limitedWidth;
        float limitedHeight;
        int scaleLevel;

        // check ratio to limit.
        {
            float scaledWidth;
            float scaledHeight;
            // An image over the width limit only is fitted to that width, keeping its aspect
            // ratio. For 8000 x 4000 in a 3240 x 6660 box this gives 3240 x 1620, with scaleLevel
            // (int)(8000 / 3240) = 2.
            if (bigWidth && !bigHeight) {
                scaledWidth = minMaxWidth;
                scaledHeight = (minMaxWidth / width) * height;
                scaleLevel = (int) (width / minMaxWidth);
            } else if (!bigWidth && bigHeight) {
                scaledWidth = (maxMaxWidth / height) * width;
                scaledHeight = maxMaxWidth;
                scaleLevel = (int) (height / maxMaxWidth);
            } else if (bigWidth && bigHeight) {
                if (width > height) {
                    scaledWidth = minMaxWidth;
                    scaledHeight = (minMaxWidth / width) * height;
                    scaleLevel = (int) (width / minMaxWidth);
                } else {
                    scaledWidth = minMaxWidth;
                    scaledHeight = (minMaxWidth / width) * height;
                    scaleLevel = (int) (width / minMaxWidth);
                }
            } else {
                scaledWidth = width;
                scaledHeight = height;
                scaleLevel = 1;
            }

            SemLogger.debug("ShareImageWorker", "Image size: " + width + " x " + height + ", " +
                    "Scaled size : " + scaledWidth + " x " + scaledHeight);

            // limitedWidth and limitedHeight hold the size after the upper limit only. They are
            // what gets stored as the clip's dimensions, not the upscaled size computed next.
            limitedWidth = scaledWidth;
            limitedHeight = scaledHeight;
        }

        float scaledWidth;
        float scaledHeight;

        // check ratio to minimum.
        {
            final float minimumSize = 500;

            // Width is checked before height, so only one side is raised to 500 and the other
            // follows the aspect ratio. A 300 x 400 image becomes 500 x 666.67, and scaleLevel is
            // truncated to (int)(300 / 500) = 0.
            if (limitedWidth < minimumSize) {
                scaledWidth = minimumSize;
                scaledHeight = (minimumSize / limitedWidth) * limitedHeight;
                scaleLevel = (int) (limitedWidth / minimumSize);
            } else if (limitedHeight < minimumSize) {
                scaledWidth = (minimumSize / limitedHeight) * limitedWidth;
                scaledHeight = minimumSize;
                scaleLevel = (int) (limitedHeight / minimumSize);
            } else {
                scaledWidth = limitedWidth;
                scaledHeight = limitedHeight;
            }

            SemLogger.debug("ShareImageWorker", "Image size: " + width + " x " + height + ", " +
                    "Scaled size : " + scaledWidth + " x " + scaledHeight);

            // The file is decoded with the scale level from the steps above, then scaled to the
            // exact target size, truncated to whole pixels.
            resizedBitmap = BitmapUtils.decodeSampledBitmap(filePath, scaleLevel);
            resizedBitmap = BitmapUtils.scaleBitmap(resizedBitmap, (int) scaledWidth, (int) scaledHeight);
        }

        // Rotation runs last, on the already-scaled bitmap, with the target size passed along.
        resizedBitmap = BitmapUtils.rotateBitmap(resizedBitmap, degree, (int) scaledWidth, (int) scaledHeight, true);

        String fileDirPath = FileUtils.getStoragePath(context);
        // The copied file's extension names the new file and, below, picks its compress format.
        String saveFileName = BitmapUtils.getImageExtension(filePath);
        // The name carries the current time; makeUniqueFilePath below resolves any clash with an
        // existing file.
        String saveFilePath = fileDirPath + "imageClip_" + System.currentTimeMillis() + "." + saveFileName;
        String thumbPathInfo = null;

        // A cancel here frees the bitmap before anything is written, so no file or row is left
        // behind.
        if (isCancelled()) {
            if (resizedBitmap != null) {
                resizedBitmap.recycle();
            }
            return new WorkResult(-11);
        }

        // A failed decode or a failed write ends with -103, before any clip row is inserted.
        if (resizedBitmap == null) {
            return new WorkResult(-103);
        } else {
            // Face detection runs on the final rotated bitmap; a non-null result becomes the
            // clip's focusRect.
            thumbPathInfo = BitmapUtils.detectFaceRegion(resizedBitmap);

            saveFilePath = FileUtils.makeUniqueFilePath(saveFilePath, "imageClip");
            try {
                FileOutputStream out = new FileOutputStream(saveFilePath);
                // Quality 100 is used for every format. A false return from compress is turned
                // into an IOException so that it takes the same cleanup path as a write error.
                boolean saved = resizedBitmap.compress(BitmapUtils.getCompressFormat(saveFileName), 100, out);
                out.close();
                if (!saved) {
                    throw new IOException("compress failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                resizedBitmap.recycle();
                // The partly written output file is deleted, so a failed save leaves no stray
                // file.
                new File(saveFilePath).delete();
                return new WorkResult(-103);
            }
            // Once written, the bitmap is recycled; only its path is needed from here on.
            resizedBitmap.recycle();
        }

        ClipData2 cd = new ClipData2();
        cd.categoryId = category;
        cd.type = "image";
        cd.cropTime = now;
        cd.cropImagePath = saveFilePath;

        // Swap width and height by rotation degree
        if (degree == 90 || degree == 270) {
            // For a 90 or 270 degree EXIF rotation the limited size is stored with its sides
            // swapped to match the upright bitmap, so 3240 x 1620 is stored as 1620 x 3240.
            cd.cropImageWidth = (int) limitedHeight;
            cd.cropImageHeight = (int) limitedWidth;
        } else {
            cd.cropImageWidth = (int) limitedWidth;
            cd.cropImageHeight = (int) limitedHeight;
        }

        cd.cropShape = 1;
        cd.originalContents = null;

        if (thumbPathInfo != null) {
            cd.focusRect = thumbPathInfo;
        }

        // The clip row is inserted alone first, because every meta row needs its id, taken from
        // the last path segment of the returned URI.
        Uri insertUri = ContentManager.insertCropItem(context, cd);
        if (insertUri != null) {
            String id = insertUri.getLastPathSegment();

            ClipMeta filePathItem = new ClipMeta();
            filePathItem.clipId = Integer.valueOf(id);
            filePathItem.metaKey = "file_path_image";
            // The meta path is the local copy made in process, not the resized file written above.
            filePathItem.metaValue = filePath;

            final ArrayList<ContentProviderOperation> batchOperations = new ArrayList<>();
            batchOperations.add(MetaDataHelper.buildInsertOp(filePathItem));

            ClipMeta titleItem = new ClipMeta();
            titleItem.clipId = Integer.valueOf(id);
            titleItem.metaKey = "title";
            // The title is the copy's file name without its last extension, so "trip.final.jpg"
            // gives "trip.final"; a name with no dot is used whole.
            String orgFileName = FileUtils.getFileName(filePathItem.metaValue);
            if (orgFileName.contains(".")) {
                titleItem.metaValue = orgFileName.substring(0, orgFileName.lastIndexOf("."));
            } else {
                titleItem.metaValue = orgFileName;
            }

            if (titleItem.metaValue != null) {
                batchOperations.add(MetaDataHelper.buildInsertOp(titleItem));
            }

            // Indexing uses the full file name, extension included, and runs before the batch is
            // applied.
            PinboardUtils.indexViewAction(getContext(), orgFileName, id);

            if (!TextUtils.isEmpty(title)) {
                ClipMeta plainText = new ClipMeta();
                plainText.clipId = Integer.valueOf(id);
                plainText.metaKey = "plain_text";
                plainText.metaValue = title;

                batchOperations.add(MetaDataHelper.buildInsertOp(plainText));
            }

            final String location = getLocation();
            if (!TextUtils.isEmpty(location)) {
                ClipMeta item = new ClipMeta();
                item.clipId = Integer.valueOf(id);
                item.metaKey = "location";
                item.metaValue = location;

                batchOperations.add(MetaDataHelper.buildInsertOp(item));
            }

            // All meta rows go in one applyBatch call. If it fails the clip row already exists, so
            // the result is -132 together with that row's URI.
            if (batchOperations.size() > 0) {
                try {
                    context.getContentResolver().applyBatch(SmartClipUris.AuthorityProvider.getAuthority(), batchOperations);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return new WorkResult(-132, insertUri);
                } catch (OperationApplicationException e) {
                    e.printStackTrace();
                    return new WorkResult(-132, insertUri);
                }
            }
        }

        // If the clip insert returns null, this reports -132, with a null URI.
        return new WorkResult(insertUri != null ? 0 : -132, insertUri);
    }

    /**
     * Treats the URI's path as a local file path and decodes only its bounds. Returns true when
     * both sides are positive, and false on any exception, such as a URI with no path.
     */
    private boolean isImageUri(Uri uri) {
        Bitmap decodedBitmap = null;
        boolean canDecodeBitmap = false;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            File imageFile = new File(uri.getPath());
            decodedBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);

            if (options.outWidth > 0 && options.outHeight > 0) {
                canDecodeBitmap = true;
            }
        } catch (Exception e) {
            return canDecodeBitmap;
        } finally {
            if (decodedBitmap != null) {
                decodedBitmap.recycle();
            }
        }
        return canDecodeBitmap;
    }
}
