/*
 * Stores a shared image as an image clip. canHandle accepts a share whose MIME type starts with
 * image/; when the shared type is a wildcard, it uses the content resolver's type for the URI
 * instead, and otherwise checks whether the URI looks like, or decodes as, an image. execute
 * copies the image with ImageFileSaver, and saveResizedImage then reads the copy's bounds and EXIF
 * rotation, decodes a downsampled bitmap, scales and rotates it, and writes it under a new
 * imageClip name. It then inserts the crop row and batches the meta rows that point at it. The
 * inherited finished flag is checked between the slow steps, so a worker marked finished stops
 * early with -11.
 */
package com.samsung.android.app.pinboard.ui.contentworker;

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
import com.samsung.android.app.pinboard.util.PinboardUtils;
import com.samsung.android.app.pinboard.util.FileUtils;
import com.samsung.android.app.pinboard.util.SemLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ImageWorker extends ContentWorker {

    private static final String TAG = "AddImageWorker";
    private static final String STRING_APPLICATION_ALL = "application/*";
    private static final String STRING_ALL = "*/*";

    public ImageWorker(Context context) {
        super(context);
    }

    @Override
    public boolean canHandle(SharedData sharedData) {
        String type = sharedData.getType();
        if (STRING_ALL.equals(type) || STRING_APPLICATION_ALL.equals(type)) {
            Uri uri = sharedData.getUri();
            if (uri != null) {
                ContentResolver cr = getContext().getContentResolver();
                String uriType = cr.getType(uri);
                if (uriType != null) {
                    type = uriType;
                }
            }
        }
        if (type != null) {
            if (type.startsWith("image/")) {
                SemLogger.verbose(TAG, "AddImageWorker can handle this!");
                return true;
            } else if (STRING_ALL.equals(type) || STRING_APPLICATION_ALL.equals(type)) {
                Uri uri = sharedData.getUri();
                if (uri != null && (uri.toString().startsWith("content://media/external/images/")
                        || isImageUri(uri))) {
                    SemLogger.verbose(TAG, "AddImageWorker can handle this!");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int execute(int categoryId, SharedData sharedData) {
        // -101 stays the result when there is no URI, or when the copied file is missing or empty.
        int ret = -101;
        Uri uri = sharedData.getUri();
        String plainText = sharedData.getPlainText();

        if (uri != null) {
            // -11 means markFinished was called; checking both before and after the copy avoids
            // resizing an image for a worker that is already finished.
            if (getFinished()) {
                return -11;
            }
            // The shared URI is first copied to a local file. That path is later stored as the
            // file_path_image meta value, while the resized copy becomes the crop image.
            String filePath = ImageFileSaver.saveImage(getContext(), uri);
            final long fileSize = FileUtils.getFileSize(filePath);
            if (filePath == null || fileSize <= 0) {
                SemLogger.error(TAG, "AddImageWork : filePath == null or size : " + fileSize);
                return ret;
            }
            if (getFinished()) {
                return -11;
            }
            ret = saveResizedImage(categoryId, filePath, plainText);
        }
        return ret;
    }

    @Override
    public String getTypeName() {
        return "Image";
    }

    @Override
    public boolean isDeferred() {
        return false;
    }

    /**
     * Returns 0 on success or a negative code: -10 without a context, -130 or -103 when the copy
     * cannot be opened or read, -131 for unusable bounds, -103 for a decode or write failure, -11
     * when finished, and -132 when a database step fails.
     */
    private int saveResizedImage(int categoryId, String filePath, String plainText) {
        int ret = 0;
        Context ctx = getContext();
        if (ctx == null) {
            SemLogger.error(TAG, "ResizeAndSaveImage : Context is null!");
            ret = -10;
            return ret;
        }

        long createdTime = System.currentTimeMillis();
        // The EXIF orientation is turned into degrees so the saved bitmap can be rotated upright.
        int exifOri = BitmapUtils.readExifOrientation(filePath);
        int degrees = BitmapUtils.orientationToDegrees(exifOri);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the size
        // is known before a sample size is chosen.
        options.inJustDecodeBounds = true;
        FileInputStream fis = null;
        float width = 0, height = 0;
        try {
            fis = new FileInputStream(filePath);
            BitmapFactory.decodeStream(fis, null, options);
            width = options.outWidth;
            height = options.outHeight;
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return -130;
        } catch (IOException e) {
            e.printStackTrace();
            return -103;
        }
        String extracted = null;
        float scaledWidth, scaledHeight;
        // A file that cannot be decoded as an image leaves the bounds at zero or below and is
        // rejected with -131.
        if (width <= 0 || height <= 0) {
            SemLogger.error(TAG, "file is not valid width/height:(" + width + "/" + height + ")");
            ret = -131;
            return ret;
        } else {
            // Get the maximum image size, if width and height exceed than this, it will be resized.
            float MAX_WIDTH = PinboardUtils.getScreenWidth(getContext()) * 3;
            float MAX_HEIGHT = PinboardUtils.getScreenHeight(getContext()) * 3;

            float maxWidth, maxHeight;
            // The smaller limit is always used for width and the larger for height, whatever the
            // screen orientation. For example, a 1080x2340 screen gives 3240 wide by 7020 high,
            // and so does a 2340x1080 screen.
            if (MAX_WIDTH < MAX_HEIGHT) {
                maxWidth = MAX_WIDTH;
                maxHeight = MAX_HEIGHT;
            } else {
                maxWidth = MAX_HEIGHT;
                maxHeight = MAX_WIDTH;
            }
            SemLogger.debug(TAG, "Image size: " + width + "x" + height + ", Max size: "
                                 + maxWidth + "x" + maxHeight);

            // Scale down when the image exceeds the maximum size, else keep its size.
            boolean bWidth = (width > maxWidth);
            boolean bHeight = (height > maxHeight);
            int sampleSize = 1;
            // Only one side is too big: that side is set to its limit and the other is scaled by
            // the same ratio, keeping the aspect. The integer sample size rounds the ratio down,
            // so 8000x3000 against 3240x7020 gives sample size 2 and a target of 3240x1215.
            if (bWidth && !bHeight) {
                scaledWidth = maxWidth;
                scaledHeight = (maxWidth / width) * height;
                sampleSize = (int) (width / maxWidth);
            } else if (!bWidth && bHeight) {
                scaledHeight = maxHeight;
                scaledWidth = (maxHeight / height) * width;
                sampleSize = (int) (height / maxHeight);
            } else if (bWidth && bHeight) {
                // When both sides are too big, a wide image is fitted by width; a tall one is
                // also fitted by width, so its height can still exceed its limit.
                if (width > height) {
                    scaledWidth = maxWidth;
                    scaledHeight = (maxWidth / width) * height;
                    sampleSize = (int) (width / maxWidth);
                } else {
                    scaledWidth = maxWidth;
                    scaledHeight = (maxWidth / width) * height;
                    sampleSize = (int) (width / maxWidth);
                }
            } else {
                // Both sides fit, so the image keeps its size and the sample size stays 1.
                scaledWidth = width;
                scaledHeight = height;
            }
            SemLogger.debug(TAG, "Image size: " + width + " x " + height + ", Scaled size : "
                                 + scaledWidth + " x " + scaledHeight);

            // Decoding with the sample size first keeps memory lower. The exact target size is
            // then reached by scaling, and rotation comes last using the scaled size.
            Bitmap sourceBitmap = BitmapUtils.decodeSampledBitmap(filePath, sampleSize);
            sourceBitmap = BitmapUtils.scaleBitmap(sourceBitmap, (int) scaledWidth, (int) scaledHeight);
            sourceBitmap = BitmapUtils.rotateBitmap(sourceBitmap, degrees, (int) scaledWidth, (int) scaledHeight, true);

            String imageExtension = BitmapUtils.getImageExtension(filePath);
            // The new name uses the current time and the copy's extension; makeUniqueFilePath
            // below changes it if that path is already taken.
            String newFileName = FileUtils.getStoragePath(ctx) + "imageClip" + "_"
                                 + System.currentTimeMillis() + "." + imageExtension;

            // Checked again after the costly decode; the bitmap is recycled here because no later
            // step runs to release it.
            if (getFinished()) {
                if (sourceBitmap != null) {
                    sourceBitmap.recycle();
                }
                ret = -11;
                return ret;
            }

            if (sourceBitmap == null) {
                return -103;
            } else {
                // Face detection runs on the final scaled and rotated bitmap before it is
                // recycled; its result becomes the clip's focusRect.
                extracted = BitmapUtils.detectFaceRegion(sourceBitmap);
                newFileName = FileUtils.makeUniqueFilePath(newFileName, "imageClip");

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(newFileName);
                    // Quality is 100 and the format is chosen from the extension. A false return
                    // from compress is turned into an IOException, so the catch closes the stream,
                    // deletes the partial file, recycles the bitmap and returns -103.
                    if (!sourceBitmap.compress(BitmapUtils.getCompressFormat(imageExtension), 100, fos)) {
                        throw new IOException("compress failed");
                    }
                    fos.close();
                    fos = null;
                } catch (Exception e) {
                    e.printStackTrace();
                    PinboardUtils.closeQuietly(fos);
                    new File(newFileName).delete();
                    sourceBitmap.recycle();
                    return -103;
                }
                sourceBitmap.recycle();
            }

            ClipData2 clipData = new ClipData2();
            clipData.categoryId = categoryId;
            clipData.type = "image";
            clipData.cropTime = createdTime;
            clipData.cropImagePath = newFileName; // store new file path to db
            // A 90 or 270 degree rotation swaps the sides, so the stored width and height are
            // swapped. For example, a scaled size of 3240x2430 rotated by 90 degrees is stored as
            // 2430 wide and 3240 high.
            if (degrees == 90 || degrees == 270) {
                clipData.cropImageWidth = (int) scaledHeight;
                clipData.cropImageHeight = (int) scaledWidth;
            } else {
                clipData.cropImageWidth = (int) scaledWidth;
                clipData.cropImageHeight = (int) scaledHeight;
            }
            clipData.cropShape = 1;
            clipData.originalContents = null;

            if (extracted != null) {
                clipData.focusRect = extracted;
            }

            // Insert crop table first
            Uri uri = ContentManager.insertCropItem(ctx, clipData);
            if (uri != null) {
                String cropId = uri.getLastPathSegment();
                ClipMeta metaItem1 = new ClipMeta();
                metaItem1.clipId = Integer.valueOf(cropId);
                metaItem1.metaKey = "file_path_image";
                metaItem1.metaValue = filePath;

                ArrayList<ContentProviderOperation> ops = new ArrayList<>();
                ops.add(MetaDataHelper.buildInsertOp(metaItem1));

                ClipMeta metaItemTitle = new ClipMeta();
                metaItemTitle.clipId = Integer.valueOf(cropId);
                metaItemTitle.metaKey = "title";
                // The title is the copied file's name without its last extension, so photo.v2.jpg
                // gives photo.v2; a name with no dot is used whole.
                String fileName = FileUtils.getFileName(metaItem1.metaValue);
                if (fileName.contains(".")) {
                    int index = fileName.lastIndexOf(".");
                    metaItemTitle.metaValue = fileName.substring(0, index);
                } else {
                    metaItemTitle.metaValue = fileName;
                }
                SemLogger.debug("AddImageWork", "fileName = " + fileName);
                if (metaItemTitle.metaValue != null) {
                    ops.add(MetaDataHelper.buildInsertOp(metaItemTitle));
                }

                // Plain text shared along with the image becomes a plain_text meta row only when
                // it is not empty.
                if (!TextUtils.isEmpty(plainText)) {
                    ClipMeta metaPlainText = new ClipMeta();
                    metaPlainText.clipId = Integer.valueOf(cropId);
                    metaPlainText.metaKey = "plain_text";
                    metaPlainText.metaValue = plainText;
                    ops.add(MetaDataHelper.buildInsertOp(metaPlainText));
                }

                String location = getLocation();
                if (!TextUtils.isEmpty(location)) {
                    ClipMeta metaLocation = new ClipMeta();
                    metaLocation.clipId = Integer.valueOf(cropId);
                    metaLocation.metaKey = "location";
                    metaLocation.metaValue = location;
                    ops.add(MetaDataHelper.buildInsertOp(metaLocation));
                }

                if (ops.size() > 0) {
                    // All meta rows go to the provider in one batch, and either exception type
                    // returns -132.
                    try {
                        ctx.getContentResolver().applyBatch(
                                SmartClipUris.CONTENT_URI.getAuthority(), ops);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        return -132;
                    } catch (OperationApplicationException e) {
                        e.printStackTrace();
                        return -132;
                    }
                }
            } else {
                return -132;
            }
        }
        return ret;
    }

    /**
     * Reads only the bounds of the file at the URI's path. Positive width and height count as an
     * image, and any exception counts as not an image.
     */
    private boolean isImageUri(Uri uri) {
        boolean ret = false;
        Bitmap b = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            File file = new File(uri.getPath());
            b = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (options.outWidth > 0 && options.outHeight > 0) {
                ret = true;
            }
        } catch (Exception e) {
            ret = false;
        } finally {
            if (b != null) {
                b.recycle();
            }
        }
        return ret;
    }
}
