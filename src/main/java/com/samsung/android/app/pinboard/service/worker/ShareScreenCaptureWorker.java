/*
 * Saves a shared screenshot as an image clip when it arrives with a capture repository holding an
 * app deep link. canHandle and hasDeepLink check the image MIME type and the "repository"
 * parcelable in the bundle. process copies the image to a temp file through ImageFileSaver, then
 * resizeAndSaveImage reads its bounds, derives a target size between a screen-based maximum and a
 * 500-pixel minimum, writes the scaled, rotated bitmap to storage and inserts the clip row. Title,
 * deep link, launch info and location are then added as meta rows in one batch, with cancellation
 * checked between the slow steps.
 */
package com.samsung.android.app.pinboard.service.worker;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.app.pinboard.SmartClipUris;
import com.samsung.android.app.pinboard.addcontents.ImageFileSaver;
import com.samsung.android.app.pinboard.addcontents.SharedData;
import com.samsung.android.app.pinboard.clipmeta.ClipData2;
import com.samsung.android.app.pinboard.clipmeta.ClipMeta;
import com.samsung.android.app.pinboard.clipmeta.ContentManager;
import com.samsung.android.app.pinboard.clipmeta.MetaDataHelper;
import com.samsung.android.app.pinboard.compat.SmartClipDataRepositoryWrapper;
import com.samsung.android.app.pinboard.compat.SmartClipMetaTagWrapper;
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

public class ShareScreenCaptureWorker extends ShareWorker {

    private static final String TAG = "ShareScreenCaptureWorker";

    public ShareScreenCaptureWorker(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public boolean canHandle(SharedData data) {

        boolean handleResult = false;
        String type = data.getType();

        // Three conditions must all hold: an image/ MIME type, a bundle with a "repository" entry,
        // and at least one app_deep_link tag in that repository.
        if (type != null && type.startsWith("image/")) {
            Bundle bundle = data.getBundle();
            if (bundle != null && bundle.containsKey("repository")) {
                // check DeepLink
                if (hasDeepLink(bundle)) {
                    handleResult = true;
                    SemLogger.verbose(TAG, "ShareScreenCaptureWorker can handle this!");
                }
            }
        }

        return handleResult;
    }

    @Override
    public WorkResult process(int categoryId, SharedData data) {

        WorkResult workResult;
        Uri imageUri = data.getUri();

        // A share without a Uri fails with -101 before anything is read.
        if (imageUri == null) {
            workResult = new WorkResult(-101);
        } else {
            if (isCancelled()) {
                workResult = new WorkResult(-11);
            } else {
                // The shared image is first copied to a local file; a null path means the copy
                // failed and gives -101.
                String tempFilePath = ImageFileSaver.saveImage(getContext(), imageUri);
                if (tempFilePath == null) {
                    SemLogger.error(TAG, "ShareScreenCaptureWorker : filePath == null!!!");
                    workResult = new WorkResult(-101);
                } else {
                    // Cancellation is checked again because the copy can take time.
                    if (isCancelled()) {
                        workResult = new WorkResult(-11);
                    } else {
                        workResult = resizeAndSaveImage(categoryId, data, tempFilePath);
                    }
                }
            }
        }

        return workResult;
    }

    /**
     * The wrapper is built even from a null parcelable but is queried only when the parcelable
     * exists; any non-empty app_deep_link list counts.
     */
    private boolean hasDeepLink(Bundle bundle) {

        if (bundle != null) {
            Parcelable parcelable = bundle.getParcelable("repository");
            SmartClipDataRepositoryWrapper repository = new SmartClipDataRepositoryWrapper(parcelable);

            if (parcelable != null) {
                ArrayList<Object> deepLinks = repository.getMetaTags("app_deep_link");
                if (deepLinks != null && deepLinks.size() > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    private WorkResult resizeAndSaveImage(int categoryId, SharedData data, String tempFilePath) {

        Context context = getContext();
        if (context == null) {
            SemLogger.error(TAG, "ResizeAndSaveImage : Context is null!");
            return new WorkResult(-10);
        }

        WorkResult result;
        float imageWidth, imageHeight;
        long timeStamp = System.currentTimeMillis();
        // The EXIF orientation is read in degrees up front; it drives the rotation below and
        // decides whether the stored width and height are swapped.
        int orientation = BitmapUtils.orientationToDegrees(BitmapUtils.readExifOrientation(tempFilePath));

        // image size
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading pixels. A missing file
        // gives -130, other I/O errors give -10, and a non-positive size, which BitmapFactory
        // reports when it cannot decode, also gives -10.
        options.inJustDecodeBounds = true;

        try {
            FileInputStream fis = new FileInputStream(tempFilePath);
            BitmapFactory.decodeStream(fis, null, options);
            imageWidth = (float) options.outWidth;
            imageHeight = (float) options.outHeight;
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return new WorkResult(-130);
        } catch (IOException e) {
            e.printStackTrace();
            return new WorkResult(-10);
        }

        if ((imageWidth <= 0) || (imageHeight <= 0)) {
            SemLogger.error(TAG, "file is not valid width/height:(" + imageWidth + "/" + imageHeight + ")");
            return new WorkResult(-10);
        } else {
            // Estimated max size.
            float maxWidth;
            float maxHeight;
            float estimatedWidth = imageWidth;
            float estimatedHeight = imageHeight;
            int sampleSize;
            float scaleRate = 0.0f;

            // The limits are 1.5 times the screen size, ordered so the smaller bounds width and
            // the larger bounds height whatever the current rotation. Example: a 1080x2340 screen
            // gives 1620x3510, and a 2340x1080 screen gives the same pair after the swap.
            maxWidth = 1.5f * PinboardUtils.getScreenWidth(getContext());
            maxHeight = 1.5f * PinboardUtils.getScreenHeight(getContext());

            float estimatedMaxWidth = 0;
            float estimatedMaxHeight = 0;

            if (maxWidth < maxHeight) {
                estimatedMaxWidth = maxWidth;
                estimatedMaxHeight = maxHeight;
            } else {
                estimatedMaxWidth = maxHeight;
                estimatedMaxHeight = maxWidth;
            }

            SemLogger.debug(TAG, "Image size: " + imageWidth + "x" + imageHeight + ", Max size: " + estimatedMaxWidth + "x" + estimatedMaxHeight);

            boolean overWidth = imageWidth > estimatedMaxWidth;
            boolean overHeight = imageHeight > estimatedMaxHeight;
            // When only one side is over, that side is pinned to its limit, so the image is
            // scaled down along that side. Example: 4000x3000 against 1620x3510 is over in width
            // only, so scale = 1620/4000 = 0.405, giving 1620x1215.
            if (overWidth && !overHeight) {
                scaleRate = estimatedMaxWidth / imageWidth;
                estimatedHeight = imageHeight * scaleRate;
                estimatedWidth = estimatedMaxWidth;
                sampleSize = (int) (imageWidth / estimatedMaxWidth);
            } else if (!overWidth && overHeight) {
                scaleRate = estimatedMaxHeight / imageHeight;
                estimatedWidth = imageWidth * scaleRate;
                estimatedHeight = estimatedMaxHeight;
                sampleSize = (int) (imageHeight / estimatedMaxHeight);
            } else if (overWidth && overHeight) {
                // When both sides are over, the width is fitted to its limit and the height scaled
                // by the same ratio. Example: 6000x8000 against 1620x3510 gives scale 0.27,
                // 1620x2160, and sample size (int)(6000/1620) = 3.
                if (imageWidth > imageHeight) {
                    scaleRate = estimatedMaxWidth / imageWidth;
                    estimatedHeight = imageHeight * scaleRate;
                    estimatedWidth = estimatedMaxWidth;
                    sampleSize = (int) (imageWidth / estimatedMaxWidth);
                } else {
                    scaleRate = estimatedMaxWidth / imageWidth;
                    estimatedHeight = imageHeight * scaleRate;
                    estimatedWidth = estimatedMaxWidth;
                    sampleSize = (int) (imageWidth / estimatedMaxWidth);
                }
            } else {
                // An image within both limits keeps its size and is decoded at full resolution.
                sampleSize = 1;
            }

            // check image size of minimum limit.
            float scaledWidth = estimatedWidth;
            float scaledHeight = estimatedHeight;
            // A side under 500 is raised to 500 with the other side scaled along, and width takes
            // precedence. Example: 400x300 gives rate 1.25, a scaled size of 500x375, and sample
            // size (int)(400/500) = 0, which replaces the sample size chosen above for the decode.
            boolean underWidth = estimatedWidth < 500;
            boolean underHeight = estimatedHeight < 500;
            if (underWidth) {
                scaleRate = 500 / estimatedWidth;
                scaledWidth = 500;
                scaledHeight = estimatedHeight * scaleRate;
                sampleSize = (int) (estimatedWidth / 500);
            } else if (underHeight) {
                scaleRate = 500 / estimatedHeight;
                scaledHeight = 500;
                scaledWidth = estimatedWidth * scaleRate;
                sampleSize = (int) (estimatedHeight / 500);
            }

            SemLogger.debug(TAG, "Image size: " + imageWidth + " x " + imageHeight + ", Scaled size : " + scaledWidth + " x " + scaledHeight);

            // resize image.
            Bitmap bmp;
            // The sampled decode comes first, where a sample size above 1 reads fewer pixels.
            // scaleBitmap then sets the exact estimated size, and rotateBitmap applies the EXIF
            // rotation.
            Bitmap sampledBitmap = BitmapUtils.decodeSampledBitmap(tempFilePath, sampleSize);

            bmp = BitmapUtils.scaleBitmap(sampledBitmap, (int) estimatedWidth, (int) estimatedHeight);
            bmp = BitmapUtils.rotateBitmap(bmp, orientation, (int) estimatedWidth, (int) estimatedHeight, true);

            // filename
            String fileExtension = BitmapUtils.getImageExtension(tempFilePath);
            // The name joins "imageClip", the current milliseconds and the source's extension in
            // the storage path; makeUniqueFilePath adjusts it before anything is written.
            String filePath = FileUtils.getStoragePath(context) + "imageClip" + '_' + System.currentTimeMillis() + '.' + fileExtension;
            String thumbnailKey = null;

            // Cancellation here recycles the bitmap and returns -11 before any file is written.
            if (isCancelled()) {
                if (bmp != null) {
                    bmp.recycle();
                }
                result = new WorkResult(-11);
            } else {
                if (bmp != null) {
                    // detect face.
                    thumbnailKey = BitmapUtils.detectFaceRegion(bmp);

                    // save image
                    filePath = FileUtils.makeUniqueFilePath(filePath, "imageClip");
                    try {
                        FileOutputStream fos = new FileOutputStream(filePath);
                        // Quality 100 with the format taken from the source extension. A failed
                        // write removes the file and ends without a clip row.
                        boolean saved = bmp.compress(BitmapUtils.getCompressFormat(fileExtension), 100, fos);
                        fos.close();
                        if (!saved) {
                            throw new IOException("compress failed");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        bmp.recycle();
                        new File(filePath).delete();
                        return new WorkResult(-101);
                    }

                    bmp.recycle();
                } else {
                    // A null bitmap from decoding, scaling or rotation gives -10 with no file
                    // written.
                    return new WorkResult(-10);
                }

                // insert db
                ClipData2 clipData = new ClipData2();
                clipData.categoryId = categoryId;
                clipData.type = "image";
                clipData.cropTime = timeStamp;
                clipData.cropImagePath = filePath;
                // A 90 or 270 degree rotation turns the image a quarter turn, so width and height
                // are swapped to describe the saved bitmap. Example: an estimate of 1620x1215 at
                // 90 degrees is stored as 1215x1620.
                if (orientation == 90 || orientation == 270) {
                    clipData.cropImageWidth = (int) estimatedHeight;
                    clipData.cropImageHeight = (int) estimatedWidth;
                } else {
                    clipData.cropImageWidth = (int) estimatedWidth;
                    clipData.cropImageHeight = (int) estimatedHeight;
                }
                clipData.cropShape = 1;
                clipData.originalContents = null;
                if (thumbnailKey != null) {
                    clipData.focusRect = thumbnailKey;
                }
                Uri uri = ContentManager.insertCropItem(context, clipData);

                // insert meta data
                if (uri != null) {
                    // The clip id is the last path segment of the inserted row's Uri, and every
                    // meta row below points at it.
                    int itemId = Integer.valueOf(uri.getLastPathSegment());

                    ArrayList<ContentProviderOperation> operations = new ArrayList<>();

                    Bundle bundle = data.getBundle();

                    if (bundle != null) {
                        Parcelable parcelable = bundle.getParcelable("repository");
                        SmartClipDataRepositoryWrapper repository = new SmartClipDataRepositoryWrapper(parcelable);

                        if (parcelable != null) {
                            // insert title
                            ArrayList<Object> titles = repository.getMetaTags("title");
                            if (titles != null && titles.size() > 0) {
                                Object tag = titles.get(0);
                                SmartClipMetaTagWrapper wrapper = new SmartClipMetaTagWrapper(tag);

                                String title = wrapper.getValue();
                                if (!TextUtils.isEmpty(title)) {
                                    title = title.trim();
                                    if (title.length() > 100) {
                                        title = title.substring(0, 100);
                                    }

                                    if (!TextUtils.isEmpty(title)) {
                                        ClipMeta clipMeta = new ClipMeta();
                                        clipMeta.clipId = itemId;
                                        // The meta key comes from the tag's own type rather than a
                                        // fixed string.
                                        clipMeta.metaKey = wrapper.getType();
                                        clipMeta.metaValue = title;
                                        operations.add(MetaDataHelper.buildInsertOp(clipMeta));
                                    }
                                }
                            }

                            // insert deep link
                            ArrayList<Object> deepLinks = repository.getMetaTags("app_deep_link");
                            // Deep link and launch info likewise use only their first tag and
                            // store its value unchanged under the tag's type.
                            if (deepLinks != null && deepLinks.size() > 0) {
                                Object tag = deepLinks.get(0);
                                SmartClipMetaTagWrapper wrapper = new SmartClipMetaTagWrapper(tag);

                                String deepLink = wrapper.getValue();
                                if (!TextUtils.isEmpty(deepLink)) {
                                    ClipMeta clipMeta = new ClipMeta();
                                    clipMeta.clipId = itemId;
                                    clipMeta.metaKey = wrapper.getType();
                                    clipMeta.metaValue = wrapper.getValue();
                                    operations.add(MetaDataHelper.buildInsertOp(clipMeta));
                                }
                            }

                            // insert app info
                            ArrayList<Object> infos = repository.getMetaTags("app_launch_info");
                            if (infos != null && infos.size() > 0) {
                                Object tag = infos.get(0);
                                SmartClipMetaTagWrapper wrapper = new SmartClipMetaTagWrapper(tag);

                                String appInfo = wrapper.getValue();
                                if (!TextUtils.isEmpty(appInfo)) {
                                    ClipMeta clipMeta = new ClipMeta();
                                    clipMeta.clipId = itemId;
                                    clipMeta.metaKey = wrapper.getType();
                                    clipMeta.metaValue = wrapper.getValue();
                                    operations.add(MetaDataHelper.buildInsertOp(clipMeta));
                                }
                            }
                        }

                        // insert location
                        String location = getLocation();

                        if (!TextUtils.isEmpty(location)) {
                            ClipMeta clipMeta = new ClipMeta();
                            clipMeta.clipId = itemId;
                            clipMeta.metaKey = "location";
                            clipMeta.metaValue = location;
                            operations.add(MetaDataHelper.buildInsertOp(clipMeta));
                        }
                    }

                    // All meta rows go in one applyBatch to the authority of metaUri. A failure
                    // returns -132 with the clip Uri, because the clip row is already stored.
                    if (operations.size() > 0) {
                        try {
                            ContentResolver resolver = context.getContentResolver();
                            String authority = SmartClipUris.metaUri.getAuthority();

                            resolver.applyBatch(authority, operations);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return new WorkResult(-132, uri);
                        } catch (OperationApplicationException e) {
                            e.printStackTrace();
                            return new WorkResult(-132, uri);
                        }
                    }
                }

                // A null clip Uri ends in -101.
                result = (uri != null) ? new WorkResult(0, uri) : new WorkResult(-101);
            }
        }

        return result;
    }
}
